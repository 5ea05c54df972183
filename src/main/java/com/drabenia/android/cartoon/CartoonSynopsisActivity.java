package com.drabenia.android.cartoon;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The whole synopsis of a title, as CarDetailActivity passes it in the extra "synopsis".
 */
public class CartoonSynopsisActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the view lookup. A missing extra shows as empty text.
		setContentView(R.layout.cartoon_synopsis);
		((TextView) findViewById(R.id.synopsis_txt)).setText(getIntent().getStringExtra("synopsis"));
	}
}
