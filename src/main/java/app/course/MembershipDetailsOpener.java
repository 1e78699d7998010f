/*
 * Runnable that, when run, opens the membership details screen from the drawer fragment held by
 * the given DrawerNavigator. It marks the launch with a mem_details_drawer extra set to true and
 * plays the enter and exit animations.
 */
package app.course;

import android.content.Intent;

import com.fenleto.KB.fragments.FragmentDrawer.DrawerNavigator;
import com.fenleto.KB.membership_package.Membership_Details_Activity;
import com.kbacademy.android.R;

public class MembershipDetailsOpener implements Runnable {
    public final DrawerNavigator navigator;

    public MembershipDetailsOpener(DrawerNavigator drawerNavigator) {
        this.navigator = drawerNavigator;
    }

    @Override
    public void run() {
        navigator.fragmentDrawer.startActivity(new Intent(navigator.fragmentDrawer.getActivity(), Membership_Details_Activity.class)
                        .putExtra("mem_details_drawer", true));
        // overridePendingTransition applies to the transition just requested, so it has to follow
        // startActivity.
        navigator.fragmentDrawer.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
