package com.zalmelix.android.app.shop;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmelix.android.R;

/**
 * Terms and conditions of product reviews, opened from {@link WriteReviewActivity} for a result:
 * accepting them returns RESULT_OK, which ticks the terms toggle there; back leaves it as it was.
 */
public class WriteReviewTCActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_review_tc);
        setTitle(R.string.review_terms_title);
        findViewById(R.id.review_terms_accept).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
