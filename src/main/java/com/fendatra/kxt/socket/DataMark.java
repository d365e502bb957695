/*
 * Integer marks for socket messages; AccessDNS sends DNS_SERVER with its server-list request.
 * HISTORY_CJRL and ONEDAYCJRL share 10.
 */
package com.fendatra.kxt.socket;

public interface DataMark {
    int VERSION_MARK = -56;
    int DNS_SERVER = 2;

    int LOADMORE = 5;
    int REFRESH = 15;

    int HISTORY_INIT = -66;
    int HISTORY_ZX = 0;
    int HISTORY_CJRL = 10;
    int PUSH_ZX = 1;
    int PUSH_CJRL = 11;
    int ONEDAYCJRL=10;

    int HISTORY_STOCK = 20;
    int PUSH_STOCK = 21;

    int ERROR_LOG = 50;
}
