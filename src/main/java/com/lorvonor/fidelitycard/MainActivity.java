/*
 * Hosts a single ViewPager and changes screens by swapping its adapter: a two-page home of mainTab
 * and AboutUs, or one-page adapters for list_fragment, edit_fragment, barCodeDisplay and
 * EditDeleteGridview. Fragments ask for these screens through the OnListner and OnbarCodeDisplay
 * callbacks. Each callback installs an adapter carrying its arguments, then commits an empty
 * transaction with a named back-stack entry. The back key uses those entries only as markers: it
 * restores the home adapter and pops them, and with none left it finishes the activity.
 */
package com.lorvonor.fidelitycard;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.parse.ParseAnalytics;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements OnListner,OnbarCodeDisplay{

	FragmentManager fragmentManager;
	/**
	 * Smallest scale and alpha a page reaches in ZoomOutPageTransformer; the alpha formula divides
	 * by 1 - MIN_SCALE, so MIN_SCALE must stay below 1.
	 */
	private static float MIN_SCALE = 0.85f;
    private static float MIN_ALPHA = 0.5f;
    ViewPager viewPager;
	int Flag=0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ParseAnalytics.trackAppOpened(getIntent());
		AppRater.app_launched(this); //To show rating
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		      getActionBar().setHomeButtonEnabled(true);
		    }

		viewPager=findViewById(R.id.pager);
		fragmentManager=getSupportFragmentManager();
		// Starts on the home adapter; later screen changes replace this adapter instead of adding
		// fragments to a container.
		viewPager.setAdapter(new MyAdapter(fragmentManager));
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
				// The loop bound is fixed here, before onViewChanged commits its own "main" entry.
				int count = getSupportFragmentManager()
						.getBackStackEntryCount();
				// Puts the home adapter back first; the popped entries hold no fragment
				// operations, so popping alone would not change what the pager shows.
				onViewChanged();
				for (int i = 0; i < count; i++) {
					int id = getSupportFragmentManager().getBackStackEntryAt(i).getId();
					// POP_BACK_STACK_INCLUSIVE removes the entry with this id and every entry
					// above it.
					fragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				} // end for
				Log.e("count", "coutn is "+ getSupportFragmentManager().getBackStackEntryCount());
				handled = true;
			} else {

				finish();
				handled = true;
			}

		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	@Override
	public void addNewFragment() {
        Log.e("activity online", "on click from activity");
        fragmentManager = getSupportFragmentManager(); 
        viewPager.setAdapter(new MyListAdaptor(fragmentManager));
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The transaction has no fragment operations; it only records a back-stack entry, which
		// onKeyDown later detects and pops.
		ft.addToBackStack("list");
		ft.commit();
	}
	@Override
	public void onChange(int position ,String edit_item_name) {
		Log.e("activity online", "on click from activity"+position+" "+edit_item_name);
		fragmentManager=getSupportFragmentManager();
		viewPager.setAdapter(new MyEditAdaptor(fragmentManager, position , edit_item_name));
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.addToBackStack("edit");
		ft.commit();
	}
	
	@Override
	public void onViewChanged() {
		Log.e("activity online", "update");
		fragmentManager=getSupportFragmentManager();
		viewPager.setAdapter(new MyAdapter(fragmentManager));
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.addToBackStack("main");
		ft.commit();
	}
	@Override
	public void onBarCodeDisplay(int position) {
		Log.e("activity online", "update");
		fragmentManager=getSupportFragmentManager();
		viewPager.setAdapter(new MyBarCodeDisplay(fragmentManager, position));
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.addToBackStack("barcode");
		ft.commit();
	}

	@Override
	public void editFragment(int id) {

		Log.e("activity online", "EditFragment");
		fragmentManager = getSupportFragmentManager();
		viewPager.setAdapter(new MyEditDeleteAdaptor(fragmentManager, id));
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.addToBackStack("EditDelete");
		ft.commit();
	}

	class MyAdapter extends FragmentStatePagerAdapter{
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int index) {
			Fragment fragment=null;
			if(index==0)
				fragment=new mainTab();

			else if(index==1)
				fragment=new AboutUs();
			
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

		public CharSequence getPageTitle(int position) {
			
			return position == 0 ? getResources().getString(R.string.tab1) : position == 1 ? getResources().getString(R.string.tab2) : null;
			  
		}

	}//end of Myadaptor Class

	 /**
	  * Called for each visible page while scrolling. Position is the page's offset from the centre
	  * in page widths: 0 means fully shown, and -1 or 1 means one page to the side.
	  */
	 public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	        public void transformPage(View view, float position) {
	            int pageWidth = view.getWidth();
	            int pageHeight = view.getHeight();
	            
	            if (position < -1) { // [-Infinity,-1)
	                // This page is way off-screen to the left.
	                view.setAlpha(0);

	            } else if (position <= 1) { // [-1,1]
	            	
	                // Modify the default slide transition to shrink the page as well
	                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
	                // Example with a 1000 by 1600 page at position 0.1: scaleFactor = max(0.85,
	                // 0.9) = 0.9, vertMargin = 1600 * 0.1 / 2 = 80 and horzMargin = 1000 * 0.1 / 2
	                // = 50.
	                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
	                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
	                if (position < 0) {
	                    view.setTranslationX(horzMargin - vertMargin / 2);
	                } else {
	                    // In that example the page shifts by -50 + 40 = -10, toward the centre. At
	                    // position -0.1 it shifts by +10 instead.
	                    view.setTranslationX(-horzMargin + vertMargin / 2);
	                }

	                // Scale the page down (between MIN_SCALE and 1)
	                view.setScaleX(scaleFactor);
	                // Alpha maps scale 0.85..1 onto 0.5..1. At scale 0.9 it is 0.5 + (0.05 / 0.15)
	                // * 0.5 ≈ 0.67. From |position| 0.15 up to 1, scale stays at 0.85 and alpha
	                // stays at 0.5.
	                view.setScaleY(scaleFactor);

	                // Fade the page relative to its size.
	                view.setAlpha(MIN_ALPHA +(scaleFactor - MIN_SCALE) /(1 - MIN_SCALE) * (1 - MIN_ALPHA));

	            } else { // (1,+Infinity]
	                // This page is way off-screen to the right.
	                view.setAlpha(0);
	            }
	        }
	    }

	class MyListAdaptor extends FragmentStatePagerAdapter{
		public MyListAdaptor(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int index) {
			return new list_fragment();
		}

		@Override
		public int getCount() {
			return 1;
		}

	}
	
	/**
	 * The argument key "index" holds the row position and the key "position" holds the item name,
	 * so edit_fragment must read them by these keys.
	 */
	class MyEditAdaptor extends FragmentStatePagerAdapter{
		String edit_item;
		int position;
		public MyEditAdaptor(FragmentManager fm , int pos, String edit_item_name) {
			super(fm);
			edit_item = edit_item_name;
			position = pos;
		}
		@Override
		public Fragment getItem(int index) {
			Log.e("MyEditadaptor", "MyEditAdaptor");
			Fragment fragment=new edit_fragment();
			Bundle args = new Bundle();
			args.putInt("index" , position);
			args.putString("position", edit_item);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return 1;
		}

	}
	
	class MyBarCodeDisplay extends FragmentStatePagerAdapter{
		int item_index;
		public MyBarCodeDisplay(FragmentManager fm,int pos) {
			super(fm);
			item_index = pos;
		}
		@Override
		public Fragment getItem(int index) {
			
			Fragment fragment = new barCodeDisplay();
			Bundle args = new Bundle();
			args.putInt("index", item_index);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return 1;
		}
		

		/**
		 * Takes the name at item_index from the name-ordered list, the same ordering
		 * barCodeDisplay indexes. Title and content therefore match while the table is unchanged,
		 * and an index past the end throws IndexOutOfBoundsException.
		 */
		public CharSequence getPageTitle(int position){
			String item = null;
			if(position == 0){
				databaseHelper dbh = new databaseHelper(MainActivity.this);
				ArrayList<String> item_list = dbh.getcardname();
				item = item_list.get(item_index);
			}
			return item;
		}
		
	}
				class MyEditDeleteAdaptor extends FragmentStatePagerAdapter{
					int id;
					public MyEditDeleteAdaptor(FragmentManager fm,int id1) {
						super(fm);
						id=id1;
					}
					@Override
					public Fragment getItem(int index) {
						Fragment fragment= new EditDeleteGridview();
						Bundle args = new Bundle();
						args.putInt("id" , id);
						fragment.setArguments(args);
						return fragment;
					}

					@Override
					public int getCount() {
						return 1;
					}

				}
	
	}
