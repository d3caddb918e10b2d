package h;

import java.io.Closeable;

/**
 * A closeable body; closing shuts whatever source k returns, through closeQuietly.
 */
public abstract class c0 implements Closeable {

  public abstract long a();

  public abstract okio.BufferedSource k();


  @Override public void close() {
    okhttp3.internal.Util.closeQuietly(k());
  }
}
