/*
 * Runnable that opens the business package screen through the drawer navigator's fragment, so the
 * launch can be handed off and run later.
 */
package app.course;

import android.content.Intent;

import com.fenleto.KB.business_package.BusinessPackage;
import com.fenleto.KB.fragments.FragmentDrawer.DrawerNavigator;
import com.kbacademy.android.R;

public class BusinessPackageLauncher implements Runnable {
    public final DrawerNavigator navigator;

    public BusinessPackageLauncher(DrawerNavigator drawerNavigator) {
        this.navigator = drawerNavigator;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.navigator.fragmentDrawer.getActivity(), BusinessPackage.class);
        this.navigator.fragmentDrawer.startActivity(intent);
        // Called right after startActivity so the custom enter and exit animations replace the
        // default transition for this launch.
        this.navigator.fragmentDrawer.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
