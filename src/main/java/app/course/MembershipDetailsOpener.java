package app.course;

import android.content.Intent;

import com.fenleto.KB.fragments.FragmentDrawer.DrawerNavigator;
import com.fenleto.KB.membership_package.Membership_Details_Activity;
import com.kbacademy.android.R;

/**
 * Opens membership details from the drawer; the extra marks that it was launched from the drawer.
 */
public class MembershipDetailsOpener implements Runnable {
    public final DrawerNavigator item;

    public MembershipDetailsOpener(DrawerNavigator item) {
        this.item = item;
    }

    @Override
    public void run() {
        item.drawer.startActivity(new Intent(item.drawer.getActivity(), Membership_Details_Activity.class)
                        .putExtra("mem_details_drawer", true));
        item.drawer.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
