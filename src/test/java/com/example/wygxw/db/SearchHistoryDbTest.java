package com.example.wygxw.db;

import static org.junit.Assert.assertEquals;

import com.example.wygxw.bean.SearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDbTest {

    private static SearchHistory history(String key, String kind, long time) {
        SearchHistory history = new SearchHistory();
        history.setSearchKey(key);
        history.setClassifyName(kind);
        history.setSearchTime(time);
        return history;
    }

    @Test
    public void keepsAndClearsKeywordsByKind() {
        SearchHistoryDb db = new SearchHistoryDb(RuntimeEnvironment.getApplication());
        db.insert(history("猫", "头像", 1000L));
        db.insert(history("情侣", "头像", 2000L));
        db.insert(history("可爱", "网名", 1500L));

        List<SearchHistory> portraits = new SearchHistoryDb(RuntimeEnvironment.getApplication()).queryByClassifyName("头像");
        assertEquals(2, portraits.size());
        assertEquals("情侣", portraits.get(0).getSearchKey());
        assertEquals(1, db.queryByClassifyName("网名").size());

        db.update("风景", 1000L, 3000L);
        assertEquals("风景", db.queryByClassifyName("头像").get(0).getSearchKey());

        db.deleteByKey("情侣");
        assertEquals(1, db.queryByClassifyName("头像").size());
        assertEquals("可爱", db.queryByClassifyName("网名").get(0).getSearchKey());
    }
}
