package com.wellebex.ticket.object;

/**
 * 活动列表项（/sys/noticeList.htm，key=activeList），字段同 NoticeData
 */
public class ActivitiesData extends NoticeData {
}
