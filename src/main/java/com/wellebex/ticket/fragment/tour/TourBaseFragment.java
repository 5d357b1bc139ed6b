package com.wellebex.ticket.fragment.tour;

import com.android.ui.widget.view.scrollable.CanScrollVerticallyDelegate;
import com.android.ui.widget.view.scrollable.OnFlingOverListener;
import com.wellebex.ticket.base.TicketBaseSupportFragment;

/**
 * 描述: BaseFragment
 */

public abstract class TourBaseFragment extends TicketBaseSupportFragment implements CanScrollVerticallyDelegate, OnFlingOverListener {
}
