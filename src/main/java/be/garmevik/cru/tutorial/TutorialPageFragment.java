/*
 * One tutorial page. getInstance records which layout to show in the fragment arguments, and
 * onCreate reads it back and has the application inject the bus. onCreateView inflates that layout
 * and, if it has a skip button, posts a CloseTutorialEvent when the button is tapped.
 */
package be.garmevik.cru.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.garmevik.cru.R;
import be.garmevik.cru.app.ApplicationController;
import be.garmevik.cru.core.view.CoreFragment;
import be.garmevik.cru.events.CloseTutorialEvent;

import com.squareup.otto.Bus;

import javax.inject.Inject;

public class TutorialPageFragment extends CoreFragment {

    private static final String KEY_LAYOUT_RESOURCE_ID = "layoutResourceid";
    private int layoutResourcId;

    @Inject
    protected Bus mBus;

    /**
     * Create pages through this method rather than the bare constructor. onCreate reads the layout
     * id from the arguments, and the arguments are kept when the system recreates the fragment.
     */
    public static TutorialPageFragment getInstance(final int layoutResourceId) {
        TutorialPageFragment output = new TutorialPageFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_LAYOUT_RESOURCE_ID, layoutResourceId);
        output.setArguments(args);

        return output;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutResourcId = getArguments().getInt(KEY_LAYOUT_RESOURCE_ID);
        ApplicationController controller = (ApplicationController) getActivity().getApplicationContext();
        controller.inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResourcId, container, false);
        View btnSkip = view.findViewById(R.id.btn_skip);
        // A layout without a skip button simply gets no listener.
        if (btnSkip != null) {
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mBus.post(new CloseTutorialEvent());
                }
            });
        }
        return view;
    }

}
