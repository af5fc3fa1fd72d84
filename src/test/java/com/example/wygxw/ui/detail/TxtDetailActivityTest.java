/*
 * Opens the text detail screen the way a label list does: a bare DataInfo with id and class under
 * "dataInfo", and position 0. It then checks that the next and previous buttons move between
 * neighbouring items of one store list, detecting each move by the author name shown.
 */
package com.example.wygxw.ui.detail;

import com.example.wygxw.TestBackend;
import android.content.Intent;
import android.widget.TextView;

import com.example.wygxw.R;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TxtDetailActivityTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    /** A signature row of a label list, as that list opens the detail screen. */
    private TxtDetailActivity open(int id, int classId) {
        DataInfo row = new DataInfo();
        row.setId(id);
        row.setClassifyId(classId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TxtDetailActivity.class);
        // DataInfo goes into the intent as an extra, so the screen receives only the fields set
        // here.
        intent.putExtra("dataInfo", row);
        intent.putExtra("position", 0);
        return Robolectric.buildActivity(TxtDetailActivity.class, intent).setup().get();
    }

    @Test
    public void nextAndPreviousOpenTheNeighbouringItems() {
        Store store = TestBackend.store();
        // The first two items of that list are neighbours. Their authors' names are what user_name
        // shows, so each step shows up as a change of name.
        List<Store.Item> signatures = store.itemsOf(store.root(3));
        Store.Item first = signatures.get(0);
        Store.Item second = signatures.get(1);
        String firstAuthor = store.user(first.userId).name;
        String secondAuthor = store.user(second.userId).name;
        TxtDetailActivity activity = open(first.id, first.classId);
        TextView userName = activity.findViewById(R.id.user_name);
        TestBackend.await(() -> firstAuthor.equals(userName.getText().toString()));

        // Next must reach the second item, and previous must then return to the first.
        activity.findViewById(R.id.next_btn).performClick();
        TestBackend.await(() -> secondAuthor.equals(userName.getText().toString()));

        activity.findViewById(R.id.previous_btn).performClick();
        TestBackend.await(() -> firstAuthor.equals(userName.getText().toString()));
    }
}
