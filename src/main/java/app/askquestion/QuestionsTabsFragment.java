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
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.fenleto.KB.App;
import com.kbacademy.android.R;

import app.misc.ApiConfig;

/**
 * Hosts the question tabs; a second tab appears only when a user id is stored.
 */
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
	public void b(Bundle savedInstanceState) {
		super.b(savedInstanceState);
		
		if(!D) { 
			    D = true;
	        if(J() && !K()) {
	            ((b.l.a.d_2.a_2) t).this$0.l();
	        }
		}
	    
	    preferences = App.getPreferenceHelper().getPreferences();
	    // The empty string is the default meaning no logged-in user, which gives a single tab.
	    if(!"".equals(preferences.getString("user_id", ""))) {
	    	tabTitles = new String[] {
	  			z().getString(R.string.all_quest),
	    			z().getString(R.string.my_ques)
	  	  };
	    } else {
	    	tabTitles = new String[] {
		  			z().getString(R.string.all_quest)
		  	  };
	    }
	}
	
	/**
	 * Position 0 is the search results tab; any other position is the user's question list.
	 */
	public class QuestionsPagerAdapter extends b.l.a.p {

		public QuestionsPagerAdapter(b.l.a.i_2 fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
		    // refresh all fragments when data set changed
		    return POSITION_NONE;
		}
		
		@Override
	    public CharSequence getPageTitle(int position) {
	        // Indexes tabTitles, so positions must stay below getCount.
	        return tabTitles[position];
	    }

		@Override
		public Fragment d(int position) {
			if(position == 0) {
				return new SearchResultsFragment();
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
		g().getWindow().setSoftInputMode(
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
					public void a(int arg0) {
						
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}

					@Override
					public void b(int arg0) {
						InputMethodManager imm = 
		                (InputMethodManager) App.getInstance().getSystemService(
		                	      Context.INPUT_METHOD_SERVICE);
		              // Hides the keyboard when the selected tab changes.
		              imm.hideSoftInputFromWindow(
		            		  tabStrip.getWindowToken(),
		              		0);
						
					}
			
		});
		
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		
		// typeface is still null here on the first view, since it is loaded only at the end of
		// this method.
		tabStrip.setTypeface(typeface, Typeface.NORMAL);
		
		pagerAdapter = new QuestionsPagerAdapter(l()); 
		pager.setAdapter(pagerAdapter);
		
		// Converts 4dp to pixels for the current screen density.
		final int pageMargin = (int) TypedValue
  		.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
  				4, z()
  					.getDisplayMetrics());
  pager.setPageMargin(pageMargin);
		
		tabStrip.setViewPager(pager);
		
		App.getPreferenceHelper().getPreferences();
		typeface = Typeface.createFromAsset(g().getAssets(), "OpenSans-Regular.ttf");
		
		return rootView;
	}
	
  /**
   * Hides the search action in the menu, since each tab has its own search view.
   */
  @Override
  public void a(Menu menu) {
      MenuItem searchItem = menu.findItem(R.id.action_search);
      searchItem.setVisible(false);
  }
	
}
