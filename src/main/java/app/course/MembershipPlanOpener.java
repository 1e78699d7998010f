package app.course;

import android.content.Intent;

import com.fenleto.KB.fragments.FragmentDrawer.DrawerNavigator;
import com.fenleto.KB.membership_package.Membership_Plan_Activity;
import com.kbacademy.android.R;

/**
 * Opens the membership plan screen from the drawer with the app's enter and exit animation.
 */
public class MembershipPlanOpener implements Runnable {
    public final DrawerNavigator item;

    public MembershipPlanOpener(DrawerNavigator item) {
        this.item = item;
    }

    @Override
    public void run() {
        item.drawer.startActivity(new Intent(item.drawer.getActivity(), Membership_Plan_Activity.class));
        // Must follow startActivity so the custom animation applies to that transition.
        item.drawer.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
