/*
 * Hosts the questions tabs: a ViewPager whose pages come from QuestionsPagerAdapter, with a tab
 * strip showing the titles built in onCreate. tabTitles starts empty and decides both the tab
 * count and the labels, so onCreate has to fill it before the pager asks the adapter. Switching
 * tabs hides the soft keyboard, and the menu's search item is hidden while this fragment prepares
 * its menu.
 */
package app.askquestion;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.misc.ApiConfig;

public class QuestionsTabsFragment extends Fragment { 
	
	public LinearLayout container;
	public static QuestionsPagerAdapter pagerAdapter;
	public static ViewPager pager;
	
	public PagerSlidingTabStrip tabStrip;
	public String[] tabTitles = {};
	public Typeface typeface;
	
	public SharedPreferences preferences;
	
	public View rootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
	    
	    preferences = App.getSession().getPreferences();
	    // Two tabs when a non-empty user_id is stored, one otherwise. getCount follows this array,
	    // so position 1 and QuestionsListFragment exist only when an id is stored.
	    if(!"".equals(preferences.getString("user_id", ""))) {
	    	tabTitles = new String[] {
	  			getResources().getString(R.string.all_quest),
	    			getResources().getString(R.string.my_ques)
	  	  };
	    } else {
	    	tabTitles = new String[] {
		  			getResources().getString(R.string.all_quest)
		  	  };
	    }
	}
	
	/**
	 * Position 0 is the all questions tab; any other position is the user's question list.
	 */
	public class QuestionsPagerAdapter extends FragmentStatePagerAdapter {

		public QuestionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
		    // refresh all fragments when data set changed
		    return POSITION_NONE;
		}
		
		@Override
	    public CharSequence getPageTitle(int position) {
	        // Indexes the array built in onCreate; positions stay below getCount, which is the
	        // array's length.
	        return tabTitles[position];
	    }

		@Override
		public Fragment getItem(int position) {
			if(position == 0) {
				return new AllQuestionsFragment();
			} else { 
				return new QuestionsListFragment();
			}
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		getActivity().getWindow().setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		rootView = inflater.inflate(R.layout.questions_list_all, 
				container, false);
		
		this.container = (LinearLayout) rootView.findViewById(R.id.root_view);
    this.container.setFocusable(false);
		
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.slidingTabs);
		tabStrip.setIndicatorColor(ApiConfig.primaryColor);
		tabStrip.setTextColor(ApiConfig.primaryColor);
		
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {
						
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
					}

					@Override
					public void onPageSelected(int position) {
						// Hides the keyboard on every tab change so it does not stay up over the
						// new page.
						InputMethodManager imm = 
		                (InputMethodManager) App.getInstance().getSystemService(
		                	      Context.INPUT_METHOD_SERVICE);
		              imm.hideSoftInputFromWindow(
		            		  tabStrip.getWindowToken(),
		              		0);
						
					}
			
		});
		
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
		tabStrip.setTypeface(typeface, Typeface.NORMAL);
		
		// The child fragment manager makes the tab fragments belong to this fragment rather than
		// to the activity.
		pagerAdapter = new QuestionsPagerAdapter(getChildFragmentManager()); 
		pager.setAdapter(pagerAdapter);
		
		// 4 dp converted to pixels for the screen density and truncated, for example 8 px at
		// density 2.0 and 6 px at 1.5.
		final int pageMargin = (int) TypedValue
  		.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
  				4, getResources()
  					.getDisplayMetrics());
  pager.setPageMargin(pageMargin);
		
		// Binds the strip to the pager set up above; the strip reads its titles and page count
		// from the pager's adapter.
		tabStrip.setViewPager(pager);
		
		App.getSession().getPreferences();
		
		return rootView;
	}
	
  @Override
  public void onPrepareOptionsMenu(Menu menu) {
      // Each tab has its own SearchView, so the activity's search action is hidden while this
      // fragment's menu is prepared.
      MenuItem searchItem = menu.findItem(R.id.action_search);
      searchItem.setVisible(false);
  }
	
}
