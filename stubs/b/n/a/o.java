// Stand-in for androidx.fragment's FragmentPagerAdapter under its obfuscated name (b.n.a.o):
// hands on to the real adapter; a(int) is the obfuscated getItem(int).
package b.n.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class o extends FragmentPagerAdapter {

    @SuppressWarnings("deprecation")
    public o(FragmentManager fm) {
        super(fm);
    }

    /** getItem(int). */
    public abstract Fragment a(int position);

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }
}
