package app.callbacks;

public class SocialLoginHolder implements d.c.s.d_2 {

    public final SocialLoginListener listener;

    public SocialLoginHolder(SocialLoginListener listener) {
        this.listener = listener;
    }
}
