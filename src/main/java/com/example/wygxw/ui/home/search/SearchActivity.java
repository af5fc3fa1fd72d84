/*
 * Hosts the search screen: a text box, a type selector and a paged set of result pages with
 * swiping turned off. The selector lists six fixed classifies, and the chosen index picks both the
 * label text and the page. The search keyword goes through a SearchCommonModel scoped to this
 * activity. Pressing the keyboard's search action writes the keyword into that model, and every
 * keyword it holds is mirrored back into the text box. Pages that get the same model from the
 * activity can react to the same keyword. The drop-down popup is built on the first tap of the
 * selector and reused after that.
 */
package com.example.wygxw.ui.home.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.bean.Classify;
import com.example.wygxw.databinding.SearchActivityBinding;
import com.example.wygxw.ui.adapter.SearchDownAdapter;
import com.example.wygxw.ui.adapter.SearchFragmentAdapter;
import com.example.wygxw.ui.home.search.viewmodel.SearchCommonModel;
import com.example.wygxw.ui.widget.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    SearchActivityBinding binding;
    private Context context;
    /**
     * Its order must match the page order of SearchFragmentAdapter, because a list index is used
     * directly as the page index.
     */
    private final List<Classify> classifies = new ArrayList<>();
    /**
     * Index into classifies and into the pages. It comes from the launching intent and defaults to
     * 0.
     */
    private int position;
    private PopupWindow popupWindow;
    private SearchCommonModel viewModel;

    /**
     * Builds the six entries in a fixed order, so valid positions are 0 to 5. Each name comes from
     * string resources and each id is set as a literal.
     */
    private void initClassifies() {
        Classify portrait = new Classify();
        portrait.setName(getString(R.string.portrait));
        portrait.setId(24);
        classifies.add(portrait);

        Classify screen = new Classify();
        screen.setName(getString(R.string.screen));
        screen.setId(93);
        classifies.add(screen);

        Classify picture = new Classify();
        picture.setName(getString(R.string.picture));
        picture.setId(85);
        classifies.add(picture);

        Classify autograph = new Classify();
        autograph.setName(getString(R.string.autograph));
        autograph.setId(1);
        classifies.add(autograph);

        Classify nickname = new Classify();
        nickname.setName(getString(R.string.nickname));
        nickname.setId(2);
        classifies.add(nickname);

        // The last entry gets a name but no id, so its id keeps whatever default Classify gives
        // it.
        Classify user = new Classify();
        user.setName(getString(R.string.user));
        classifies.add(user);
    }

    /**
     * Reads the "position" extra written by createIntent. A value outside 0 to 5 makes
     * classifies.get throw in initView.
     */
    private void initPosition() {
        this.position = getIntent().getIntExtra("position", 0);
    }

    public static Intent createIntent(Context ctx, int position) {
        Intent intent = new Intent();
        intent.setClass(ctx, SearchActivity.class);
        intent.putExtra("position", position);
        return intent;
    }

    /**
     * Builds the popup once, on the first tap of the selector. The popup lists the same classifies
     * list, so the row index a user taps equals the page index.
     */
    private void initPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.popup_window_search, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        SearchDownAdapter adapter = new SearchDownAdapter(context, R.layout.search_down_item);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's name becomes the selector label, and the same index switches
                // the page without animation, before the popup closes.
                binding.searchType.setText(((Classify) adapter.getItem(position)).getName());
                binding.viewPager.setCurrentItem(position, false);
                popupWindow.dismiss();
            }
        });
        adapter.setNewData(classifies);
        recyclerView.setAdapter(adapter);
        // The final true makes the popup focusable. Together with outside touch, a tap outside
        // closes it and fires the dismiss listener below.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Puts the down arrow back on the selector however the popup closes, undoing the up arrow
        // set in onClick.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.search_down_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                binding.searchType.setCompoundDrawables(null, null, drawable, null);
            }
        });
    }

    @Override
    protected void initLayout() {
        binding = SearchActivityBinding.inflate(getLayoutInflater());
        // ViewModelProvider(this) scopes the model to this activity, so fragments that call
        // requireActivity() get the same instance.
        viewModel = new ViewModelProvider(this).get(SearchCommonModel.class);
        setContentView(binding.getRoot());
        context = this;
    }

    @Override
    protected void initView() {
        initClassifies();
        initPosition();
        // Both the label and the starting page come from the same position. Launching with
        // position 2, for example, shows the third classify's name and opens page 2.
        binding.searchType.setText(classifies.get(position).getName());
        binding.viewPager.setAdapter(new SearchFragmentAdapter(this));
        // With swiping off, the page changes only through the popup.
        binding.viewPager.setUserInputEnabled(false);
        binding.viewPager.setCurrentItem(position, false);
        binding.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button shows only while there is text. Because setText also triggers
                // this, a keyword pushed in from the model shows the button too.
                if (!"".equals(editable.toString())) {
                    binding.clear.setVisibility(View.VISIBLE);
                } else {
                    binding.clear.setVisibility(View.GONE);
                }
            }
        });
        binding.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyword is trimmed first, so input made only of spaces counts as empty and
                // gives a hint toast instead of a search. Both branches return false.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String key = binding.searchEdit.getText().toString().trim();
                    if ("".equals(key)) {
                        Toast.makeText(context, R.string.enter_keyword_hint, Toast.LENGTH_SHORT).show();
                    } else {
                        viewModel.setKeyword(key);
                    }
                    return false;
                }
                return false;
            }
        });
        binding.back.setOnClickListener(this);
        binding.searchType.setOnClickListener(this);
        binding.clear.setOnClickListener(this);
        // Keeps the text box in step with the shared keyword, including keywords set by a page,
        // such as a tapped history entry.
        viewModel.getKeyword().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                binding.searchEdit.setText(s);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == binding.back) {
            this.finish();
        } else if (view == binding.searchType) {
            // The popup is built on demand. After that, a tap while it is already showing does
            // nothing here.
            if (popupWindow == null) {
                initPopupWindow();
            }
            if (popupWindow != null && !popupWindow.isShowing()) {
                Drawable drawable = getResources().getDrawable(R.drawable.search_up_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                binding.searchType.setCompoundDrawables(null, null, drawable, null);
                // The drop-down is placed under the selector, 30 pixels lower, after the arrow has
                // been switched to point up.
                popupWindow.showAsDropDown(binding.searchType, 0, 30);
            }
        } else if (view == binding.clear) {
            binding.searchEdit.setText("");
        }
    }
}
