package com.wellebex.ticket.object;

/**
 * 无需读取内容的请求所用的 bean
 */
public class TicketListData {
}
