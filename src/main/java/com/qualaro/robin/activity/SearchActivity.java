package com.qualaro.robin.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jayleighs.R;
import com.qualaro.robin.fragment.SearchFragment;

/** The search screen: hosts SearchFragment and runs the keyword actions of the lists that call it directly. */
public class SearchActivity extends AppCompatActivity {
    private SearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchFragment = new SearchFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.search_container, searchFragment).commitNow();
    }

    public void searchKeyword(String keyword) {
        searchFragment.searchKeyword(keyword);
    }

    public void subscribeKeyword(String keyword) {
        searchFragment.subscribeKeyword(keyword);
    }
}
