package h;

/**
 * A response body with a fixed length and an already open source, both returned as given; the
 * media type is not kept.
 */
public final class b0 extends c0 {
  public final long b;
  public final okio.BufferedSource c;

  public b0(okhttp3.MediaType contentType, long contentLength, okio.BufferedSource source) {
    this.b = contentLength;
    this.c = source;
  }

  @Override public long a() {
    return b;
  }

  @Override public okio.BufferedSource k() {
    return c;
  }
}
