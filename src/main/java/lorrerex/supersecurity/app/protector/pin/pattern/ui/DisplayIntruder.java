/*
 * Reads the intruder rows from the database only in onCreate and hands them to an IntruderAdapter.
 * Later changes show up only through the adapter itself or when the activity is created again.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import lorrerex.supersecurity.app.protector.pin.pattern.R;
import lorrerex.supersecurity.app.protector.pin.pattern.adapter.IntruderAdapter;
import lorrerex.supersecurity.app.protector.pin.pattern.model.DBHelper;

/**
 * Settings' "Intruder selfies": every stored capture, newest first, each with a delete button.
 */
public class DisplayIntruder extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_intruder);
        ListView listIntruder = findViewById(R.id.listIntruder);
        // Any mode other than 1 shows the delete button.
        listIntruder.setAdapter(new IntruderAdapter(this, new DBHelper(this).getIntruderAllData(), 2));
    }
}
