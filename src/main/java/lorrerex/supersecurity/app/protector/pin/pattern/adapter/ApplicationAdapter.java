/*
 * Binds each installed app to a list row showing its label, its icon and a lock or unlock icon
 * taken from the status DBHelper stores for its package, where "1" means locked. Each bind reloads
 * that status into itemChecked. A tap on the row's lock area first notifies the
 * LockSelectionListener, then writes the opposite status, flips the array entry and swaps the
 * icon. The listener is copied from AppsFragment's static field when the adapter is built, so that
 * field must be set before construction.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorrerex.supersecurity.app.protector.pin.pattern.R;
import lorrerex.supersecurity.app.protector.pin.pattern.fragment.AppsFragment;
import lorrerex.supersecurity.app.protector.pin.pattern.model.Application;
import lorrerex.supersecurity.app.protector.pin.pattern.model.DBHelper;

import java.util.List;

public class ApplicationAdapter extends ArrayAdapter<ApplicationInfo> {
    /**
     * Sized once from the list; entry i mirrors the stored status of position i and is rewritten
     * on every bind of that position.
     */
    public boolean[] itemChecked;
    DBHelper db;
    private List<ApplicationInfo> appsList = null;
    private Context context;
    private PackageManager packageManager;
    public LockSelectionListener lockSelectionListener;

    public ApplicationAdapter(Context context, int textViewResourceId,
                              List<ApplicationInfo> appsList) {
        super(context, textViewResourceId, appsList);
        this.context = context;
        this.appsList = appsList;
        packageManager = context.getPackageManager();
        db = new DBHelper(context);
        itemChecked = new boolean[appsList.size()];
        // AppsFragment assigns its static listener in onCreateView, before starting the task that
        // builds this adapter.
        lockSelectionListener = AppsFragment.lockSelectionListener;
    }

    @Override
    public int getCount() {
        return ((null != appsList) ? appsList.size() : 0);
    }

    @Override
    public ApplicationInfo getItem(int position) {
        return ((null != appsList) ? appsList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // A recycled row is reused as is and only a missing view is inflated, so every field below
        // is rebound on each call.
        if (null == view) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.snippet_list_row, null);
        }

        final TextView appName = view.findViewById(R.id.app_name);
        ImageView iconview = view.findViewById(R.id.app_icon);
        final ImageView lock = view.findViewById(R.id.idlockunlock);
        LinearLayout lockLayout = view.findViewById(R.id.layoutLinear);


        final ApplicationInfo applicationInfo = appsList.get(position);
        if (null != applicationInfo) {
            appName.setText(applicationInfo.loadLabel(packageManager));
        }

        // If the package cannot be found, the exception is logged and the icon view keeps whatever
        // a recycled row last showed.
        try {
            Drawable drawable = getContext().getPackageManager().getApplicationIcon(
                    applicationInfo.packageName);
            iconview.setImageDrawable(drawable);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();

        }



        lock.setImageResource(R.drawable.unlock_icon);

        // Lock state stored for this package: "1" means locked
        final List<Application> applications = db
                .getStatusData(applicationInfo.packageName);
        final Application currentItem = applications.get(0);

        // Any status other than "1" counts as unlocked.
        if (currentItem.getStatus().equals("1")) {
            itemChecked[position] = true;
        } else {
            itemChecked[position] = false;
        }

        if (itemChecked[position]) {

            lock.setImageResource(R.drawable.lock_icon);
        } else {

            lock.setImageResource(R.drawable.unlock_icon);
        }



        // A new listener is attached on every bind so it captures this position and package,
        // replacing the one left from the row's previous use.
        lockLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Called before the write, so the fragment counts every tap whichever way it
                // toggles.
                lockSelectionListener.onLockClick();
                if (itemChecked[position]) {
                    db.UpdateAppStatus(applicationInfo.packageName, "0");
                } else {
                    db.UpdateAppStatus(applicationInfo.packageName, "1");
                }

                // Flipped after the write: for example, a locked row (true) stores "0", becomes
                // false and shows the unlock icon.
                itemChecked[position] = !itemChecked[position];

                lock.setImageResource(itemChecked[position] ?
                        R.drawable.lock_icon : R.drawable.unlock_icon);
            }
        });



        return view;
    }


    public interface LockSelectionListener {
        void onLockClick();
    }

}
