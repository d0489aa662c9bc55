// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command.apartment;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.command.InfoCommand;
import com.evideo.weiju.info.apartment.ApartmentInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.evideo.weiju.info.apartment.ApartmentInfoList;

/**
 * The apartments bound to the account.
 */
public class ObtainApartmentListCommand extends InfoCommand<ApartmentInfoList> {


    public ObtainApartmentListCommand(Context context) {
        super(context);
    }

    private volatile int count = 20;
    private volatile int cursor;
    private volatile Date startTime;

    /** Number of entries wanted (default 20). */
    public void setCount(int count) {
        this.count = count;
    }

    /** Index of the first entry wanted (default 0). */
    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /** Time the list is asked for; the entries of this list carry no time, so it does not filter them. */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    protected ApartmentInfoList query(WeijuBackend backend) throws WeijuBackend.Failure {
        List<ApartmentInfo> all = backend.apartments().getList();
        List<ApartmentInfo> page = new ArrayList<>();
        for (int i = Math.max(0, cursor); i < all.size() && page.size() < Math.max(0, count); i++) {
            page.add(all.get(i));
        }
        return new ApartmentInfoList(page);
    }
}
