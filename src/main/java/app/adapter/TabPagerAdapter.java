package app.adapter;

public class TabPagerAdapter extends b.n.a.q {

    public TabPagerAdapter(b.n.a.j fm) {
        super(fm);
    }
}
