package h;

import java.io.Closeable;

public abstract class c0 implements Closeable {

  public abstract long a();

  public abstract i.h_2 k();


  /**
   * Closes whatever k() returns, so each subclass decides which source gets closed.
   */
  @Override public void close() {
    h.f0.c_2.d(k());
  }
}
