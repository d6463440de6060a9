/*
 * Builds the search page and routes the typed query either to suggestions or to a full search.
 * Each text change calls loadSuggestions, which fetches matching products on a background thread
 * and shows them in the suggestion list. The keyboard's action calls searchKeyword, which records
 * the keyword and opens SearchResultsActivity. The popular and recent lists read the same
 * recent-search table in two orders, and their adapters receive this fragment so their rows can
 * call back into it. db is set in onCreateView, so searchKeyword needs the view to exist first.
 */
package com.qualaro.robin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.model.AppConfig;
import app.model.Product;
import app.model.SearchHistory;

import com.jayleighs.R;
import com.qualaro.robin.activity.ProductDetailsActivity;
import com.qualaro.robin.activity.SearchResultsActivity;
import com.qualaro.robin.adapter.KeywordAdapter;
import com.qualaro.robin.adapter.SearchKeywordAdapter;
import com.qualaro.robin.adapter.SearchSuggestionAdapter;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.api.ProductJsonParser;
import com.qualaro.robin.api.StoreApi;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.utils.AppUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The search page: a query box with product suggestions, the most searched keywords (to subscribe to) and the recent searches. */
public class SearchFragment extends Fragment {
    private DatabaseHelper db;
    private SearchSuggestionAdapter suggestionAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        db = new DatabaseHelper(requireContext());
        // Popular keywords are ordered by search count; the recent list below reads the same table
        // with the highest id first.
        List<String> popular = CartDatabase.getRecentSearches(" ORDER BY count DESC", db);
        ((ListView) view.findViewById(R.id.keyword_listview)).setAdapter(new KeywordAdapter(requireContext(), popular, this));
        // Each stored keyword is wrapped in a SearchHistory because SearchKeywordAdapter takes
        // those objects.
        List<SearchHistory> history = new ArrayList<>();
        for (String keyword : CartDatabase.getRecentSearches(" ORDER BY id DESC", db)) {
            SearchHistory item = new SearchHistory();
            item.setKeyword(keyword);
            history.add(item);
        }
        ((ListView) view.findViewById(R.id.recent_search_listview)).setAdapter(new SearchKeywordAdapter(requireContext(), history, true, this));

        ListView suggestions = view.findViewById(R.id.suggestion_listview);
        suggestionAdapter = new SearchSuggestionAdapter(requireContext(), new ArrayList<>(), requireActivity());
        suggestions.setAdapter(suggestionAdapter);
        // Opens the tapped suggestion's product details; unlike the results grid, no source extra
        // is added.
        suggestions.setOnItemClickListener((parent, row, position, id) -> startActivity(new Intent(getContext(), ProductDetailsActivity.class)
                .putExtra("productID", ((Product) suggestionAdapter.getItem(position)).getProductID())));

        EditText query = view.findViewById(R.id.search_edittext);
        // Any editor action runs the search, and returning true marks the action as handled.
        query.setOnEditorActionListener((v, actionId, event) -> {
            searchKeyword(query.getText().toString().trim());
            return true;
        });
        // Shows a search key on the keyboard.
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        query.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke from the second character on starts its
                // own request.
                loadSuggestions(s.toString().trim());
            }
        });
        return view;
    }

    private void loadSuggestions(String text) {
        // Under two characters nothing is fetched and the last suggestions stay shown; for
        // example, "a" does nothing and "ab" fetches.
        if (text.length() < 2) {
            return;
        }
        new Thread(() -> {
            List<Product> products = ProductJsonParser.parseProducts(StoreApi.searchProductsWithSuggestion(text, 1, "", "", "", true));
            // The fragment may have left its activity while the request ran; in that case the
            // result is dropped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    suggestionAdapter.setItems(products);
                    suggestionAdapter.notifyDataSetChanged();
                });
            }
        }).start();
    }

    /** Runs the search: the keyword is kept among the recent searches and its products are listed. */
    public void searchKeyword(String keyword) {
        // Empty keywords are ignored; text from the query box is trimmed first, so an all-blank
        // entry counts as empty.
        if (keyword.isEmpty()) {
            return;
        }
        // Recorded before the results screen opens; the keyword also becomes that screen's title.
        CartDatabase.saveRecentSearch(keyword, 1, db);
        startActivity(new Intent(getContext(), SearchResultsActivity.class).putExtra("keyword", keyword).putExtra("toolbarTitle", keyword));
    }

    /** Subscribes this device to notifications for new products matching the keyword. */
    public void subscribeKeyword(String keyword) {
        // JSONObject.put declares JSONException, which this catch covers; failures here are only
        // printed.
        try {
            JSONObject body = new JSONObject().put("appid", AppConfig.APP_ID).put("keyword", keyword).put("deviceid", AppConfig.deviceId);
            StoreApi.postForMessage(AppConfig.BASE_API_URL + "/subscribeKeyword", body, null, new JsonCallback<String>() {
                @Override
                public void onSuccess(String message) {
                    // The server's message, or the error text, is shown as a toast either way.
                    AppUtils.showToast(getContext(), message);
                }

                @Override
                public void onError(String error) {
                    AppUtils.showToast(getContext(), error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
