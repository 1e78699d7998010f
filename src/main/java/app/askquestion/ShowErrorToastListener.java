package app.askquestion;

import android.view.View;
import android.widget.Toast;

import com.fenleto.KB.App;
import com.kbacademy.android.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Hides the main progress view and shows a "please try again" toast for any request error.
 */
public class ShowErrorToastListener implements Response.ErrorListener {
    public final AskQuestionFragment fragment;


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The hide is guarded so a failure there still lets the toast appear.
        try{
            fragment.mainProgress.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // show the "please try again" toast.
        Toast.makeText(fragment.getActivity(), App.getInstance().getResources().getString(R.string.pls_try), Toast.LENGTH_LONG).show();
    }

    /**
     * Instantiates a new ShowErrorToastListener.
     *
     * @param fragment the instance of the fragment that this class interacts with.
     */
    public ShowErrorToastListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }
}
