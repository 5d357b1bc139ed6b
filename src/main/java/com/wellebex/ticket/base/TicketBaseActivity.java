package com.wellebex.ticket.base;

/**
 * 普通界面的基类：与带 Fragment 界面的基类做同样的事（统计页面、打开界面、退出时取消消息提示）。
 */
public class TicketBaseActivity extends TicketBaseFragmentActivity {
}
