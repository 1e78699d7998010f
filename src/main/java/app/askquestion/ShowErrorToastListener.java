package app.askquestion;

import android.view.View;
import android.widget.Toast;

import com.fenleto.KB.App;
import com.kbacademy.android.R;

import d.a.b.p.a_2;
import d.a.b.u;

/**
 * Hides the main progress view and shows a "please try again" toast for any request error.
 */
public class ShowErrorToastListener implements a_2 {
    public final AskQuestionFragment fragment;


    @Override
    public void a(u volleyError) {
        // The hide is guarded so a failure there still lets the toast appear.
        try{
            fragment.mainProgress.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // show the "please try again" toast.
        Toast.makeText(fragment.g(), App.f().getResources().getString(R.string.pls_try), Toast.LENGTH_LONG).show();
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
