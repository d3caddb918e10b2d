package h;

/**
 * Both a() and k() return exactly the values passed to the constructor.
 */
public final class b0 extends c0 {
  public final long b;
  public final i.h_2 c;

  public b0(t contentType, long contentLength, i.h_2 source) {
    this.b = contentLength;
    this.c = source;
  }

  @Override public long a() {
    return b;
  }

  @Override public i.h_2 k() {
    return c;
  }
}
