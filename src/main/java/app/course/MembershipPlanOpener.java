/*
 * Runnable that, when run, opens the membership plan screen from the drawer fragment held by the
 * given DrawerNavigator, with no extras, and plays the enter and exit animations right after the
 * launch so they apply to it.
 */
package app.course;

import android.content.Intent;

import com.fenleto.KB.fragments.FragmentDrawer.DrawerNavigator;
import com.fenleto.KB.membership_package.Membership_Plan_Activity;
import com.kbacademy.android.R;

public class MembershipPlanOpener implements Runnable {
    public final DrawerNavigator navigator;

    public MembershipPlanOpener(DrawerNavigator drawerNavigator) {
        this.navigator = drawerNavigator;
    }

    @Override
    public void run() {
        navigator.fragmentDrawer.startActivity(new Intent(navigator.fragmentDrawer.getActivity(), Membership_Plan_Activity.class));
        navigator.fragmentDrawer.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
