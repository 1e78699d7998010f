/*
 * Runnable that opens the user list screen through the drawer navigator's fragment and applies the
 * same enter and exit animations, so the launch can be deferred until the drawer runs it.
 */
package app.course;

import android.content.Intent;

import com.fenleto.KB.business_package.User_List_Activity;
import com.fenleto.KB.fragments.FragmentDrawer.DrawerNavigator;
import com.kbacademy.android.R;

public class UserListLauncher implements Runnable {
    public final DrawerNavigator navigator;

    public UserListLauncher(DrawerNavigator drawerNavigator) {
        this.navigator = drawerNavigator;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.navigator.fragmentDrawer.getActivity(), User_List_Activity.class);
        this.navigator.fragmentDrawer.startActivity(intent);
        this.navigator.fragmentDrawer.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
