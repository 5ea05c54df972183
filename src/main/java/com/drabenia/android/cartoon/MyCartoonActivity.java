/*
 * Shows a fixed menu of personal-library entries and starts the matching screen when one is
 * tapped. onCreate builds five MyItem entries, each with an int id and a label, and hands them to
 * ListAdapter. The adapter reports each entry's own id as its item id, so onItemClick picks the
 * target by id rather than by position. The bookmark, wish-list and purchase entries first check
 * the login state; when the user is not logged in, they show a toast and open the login screen
 * instead. Each tap disables the list until onResume enables it again.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.session.UserDataManager;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;

import java.util.ArrayList;

public class MyCartoonActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private Button						mButtonBack		= null;
	private ListView					mListView		= null;
	private ListAdapter					mAdapter		= null;
	private ArrayList<MyItem>			mMyCartoonItem	= null;
	/**
	 * Ids stored in MyItem, returned by getItemId and compared against in onItemClick to choose
	 * the screen to open.
	 */
	private final int					MYCARTOON_RESENTLY = 0;
	private final int					MYCARTOON_BOOKMARK = 1;
	private final int					MYCARTOON_TEMPSAVE = 2; 
	private final int					MYCARTOON_FEELING  = 3;
	private final int					MYCARTOON_BUYING   = 4;
	private final int					EX_LOGIN		   = 5;
	private final int					BUY		   = 6;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mycartoon);

		mButtonBack = (Button) findViewById(R.id.mycartoon_btn_back);

		mMyCartoonItem = new ArrayList<MyItem>();

		// The order of the adds sets the display order. The ids happen to equal positions 0 to 4,
		// but dispatch relies only on the id.
		MyItem mi = new MyItem(MYCARTOON_RESENTLY, "최근 본 만화");
		mMyCartoonItem.add(mi);
		MyItem mi1 = new MyItem(MYCARTOON_BOOKMARK, "책갈피");
		mMyCartoonItem.add(mi1);
		MyItem mi2 = new MyItem(MYCARTOON_TEMPSAVE, "임시저장");
		mMyCartoonItem.add(mi2);
		MyItem mi3 = new MyItem(MYCARTOON_FEELING, "찜 목록");
		mMyCartoonItem.add(mi3);
		MyItem mi4 = new MyItem(MYCARTOON_BUYING, "구매내역");
		mMyCartoonItem.add(mi4);

		mAdapter = new ListAdapter(this, mMyCartoonItem);

		mListView = (ListView) findViewById(R.id.mycartoon_listview);

		mListView.setAdapter(mAdapter);

		mButtonBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Undoes the disable done in onItemClick once this screen is back in front.
		if(mListView != null)
		{
			mListView.setEnabled(true);
		}

		Log.v("RESUME", "CCCCCCCCCCCCCCCCCCCC");
		
		Log.v("RESUME", "DDDDDDDDDDDDDDDDDDDD");
		
	}


	/**
	 * One menu entry: mId picks the target screen in onItemClick and mName is the row text.
	 */
	class MyItem
	{
		int		mId;
		String	mName;

		MyItem(int id, String name)
		{
			mId = id;
			mName = name;
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v == mButtonBack)
		{
			finish();
		}
	}

	class ListAdapter extends BaseAdapter
	{
		Context				mContext;
		LayoutInflater		mInflater;
		ArrayList<MyItem>	mItem;

		public ListAdapter(Context context, ArrayList<MyItem> item)
		{
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mItem = item;
		}

		public int getCount()
		{

			return mItem.size();
		}

		/**
		 * Returns the entry's label, not the MyItem itself.
		 */
		public String getItem(int position)
		{
			return mItem.get(position).mName;
		}

		public long getItemId(int position)
		{
			// Returning mId makes it the id argument of onItemClick, so reordering the list in
			// onCreate does not change which screen each entry opens.
			return mItem.get(position).mId;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if(v == null)
			{
				// A recycled row is reused when given; a new row is inflated only when there is
				// none.
				v = mInflater.inflate(R.layout.mycartoon_item, parent, false);
			}
			TextView txt = (TextView) v.findViewById(R.id.mycartoon_item_txt);
			txt.setText(mItem.get(position).mName);
			return v;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Stops further taps until onResume. Each entry built in onCreate matches one branch
		// below, so a tap always starts some screen.
		mListView.setEnabled(false);
		if(id ==(long)MYCARTOON_RESENTLY)
		{
			//최근본만화
			Intent intent = new Intent(this, MywebActivity.class);
			startActivity(intent);
		}
		else if(id ==(long)MYCARTOON_BOOKMARK)
		{ // 책갈피 리스트
			
			// The login state comes from the UserDataManager singleton; when not logged in, the
			// menu stays underneath and the login screen opens on top.
			if(!UserDataManager.getInstance().isLogin(this))
			{
				// 로그인 페이지로 이동
				Toast.makeText(this, "로그인 화면으로 이동합니다", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginNateActivity.class);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(this, BookMarkListActivity.class);
				intent.putExtra("TYPE", 5);
				startActivity(intent);
			}
		}
		else if(id ==(long)MYCARTOON_TEMPSAVE)
		{
			// 임시저장함
			Intent intent = new Intent(this, TempSaveListActivity.class);
			startActivity(intent);
		}
		else if(id ==(long)MYCARTOON_FEELING)
		{
			// Same login gate as the bookmark branch; only logged-in users reach the wish list.
			if(!UserDataManager.getInstance().isLogin(this))
			{
				// 로그인 페이지로 이동
				Toast.makeText(this, "로그인 화면으로 이동합니다", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginNateActivity.class);
				startActivity(intent);
			}
			else
			{
				//찜 목록
				Intent intent = new Intent(this, MarkListActivity.class);
				startActivity(intent);
			}
			
		}
		else if(id ==(long)MYCARTOON_BUYING)
		{
			// Same login gate again, this time before opening the purchase history.
			if(!UserDataManager.getInstance().isLogin(this))
			{
				// 로그인 페이지로 이동
				Toast.makeText(this, "로그인 화면으로 이동합니다", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginNateActivity.class);
				startActivity(intent);
			}
			else
			{
			//구매내역
			Intent intent = new Intent(this, PayInfoActivity.class);
			startActivity(intent);
			}
		}
		
		else if(id ==(long)EX_LOGIN)
		{
			// Opens the login screen without checking the login state first.
			Intent intent = new Intent(this, LoginNateActivity.class);
			startActivity(intent);
		}
		else if(id ==(long)BUY)
		{
			Intent intent = new Intent(this, BuyFreeActivity.class);
			startActivity(intent);
		}
		
	}
}
