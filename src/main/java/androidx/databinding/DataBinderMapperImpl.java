/*
 * Maps a layout resource id to the binding class for that layout. DataBindingUtil asks this mapper
 * when it inflates or binds a layout. Each of the four listed layouts gets a new binding built on
 * its root view, and any other id is handed to the merged parent.
 */
package androidx.databinding;

import android.view.View;

import com.example.wygxw.R;
import com.example.wygxw.databinding.MineFragmentBindingImpl;
import com.example.wygxw.databinding.ReleaseClassifyActivityBindingImpl;
import com.example.wygxw.databinding.UserPageActivityBindingImpl;
import com.example.wygxw.databinding.VipHeaderBindingImpl;

/**
 * DataBindingUtil's static initializer does "new androidx.databinding.DataBinderMapperImpl()"; the data-binding
 * compiler normally generates it. One case per data-binding layout of the app.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.mine_fragment) return new MineFragmentBindingImpl(component, view);
        if (layoutId == R.layout.release_classify_activity) return new ReleaseClassifyActivityBindingImpl(component, view);
        if (layoutId == R.layout.user_page_activity) return new UserPageActivityBindingImpl(component, view);
        if (layoutId == R.layout.vip_header) return new VipHeaderBindingImpl(component, view);
        // Ids not listed here fall to MergedDataBinderMapper and the mappers added to it.
        return super.getDataBinder(component, view, layoutId);
    }
}
