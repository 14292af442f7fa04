/*
 * Hosts a ViewPager whose three pages come from PagesAdapter, and an options menu that starts
 * other screens. About us, Help and Privacy policy share one activity, About_Us, which is told
 * which page to show by the string extra "id". Feedback has its own activity.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import lorrerex.supersecurity.app.protector.pin.pattern.R;
import lorrerex.supersecurity.app.protector.pin.pattern.fragment.AppsFragment;
import lorrerex.supersecurity.app.protector.pin.pattern.fragment.SettingFragment;
import lorrerex.supersecurity.app.protector.pin.pattern.fragment.ThemeFragment;

/**
 * The main screen: the Apps, Themes and Settings pages, and a menu for About us, Help, Privacy
 * policy and Feedback.
 */
public class MainActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The layout's toolbar serves as the action bar, so the menu inflated below appears on it.
        setSupportActionBar(findViewById(R.id.toolbar));
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_about:
                // The extra values "1", "2" and "3" pick the page. AboutTest expects "1" to show
                // the about layout and the other two to load a web page.
                startActivity(new Intent(this, About_Us.class).putExtra("id", "1"));
                return true;
            case R.id.action_help:
                startActivity(new Intent(this, About_Us.class).putExtra("id", "2"));
                return true;
            case R.id.action_privacy:
                startActivity(new Intent(this, About_Us.class).putExtra("id", "3"));
                return true;
            case R.id.action_feedback:
                startActivity(new Intent(this, Feedback.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class PagesAdapter extends FragmentPagerAdapter
    {
        /**
         * The title order must match the positions in getItem, and the length of this array sets
         * the page count.
         */
        private final int[] titles = {R.string.tab_apps, R.string.tab_themes, R.string.tab_settings};

        PagesAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            switch (position)
            {
                case 0:
                    return new AppsFragment();
                case 1:
                    return new ThemeFragment();
                default:
                    return new SettingFragment();
            }
        }

        @Override
        public int getCount()
        {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return getString(titles[position]);
        }
    }
}
