package com.tormelin.zone;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.List;

/**
 * A titled list that a server action fills: a line over the list (the server's message when it
 * refuses, else summary()) and one row a entry (rows()).
 */
public abstract class ServerListActivity<T extends ProtocolData.BaseResponse> extends BaseActivity
        implements PullCallback<T> {

    TextView summaryView;
    ListView listView;

    /** Shows the screen titled titleRes and asks the server's action for its entries. */
    protected void load(int titleRes, int action, NetWriter writer, Class<T> responseClass) {
        // onPulled and onError use the views found here, so subclasses must call load before any
        // answer arrives.
        setContentView(R.layout.plain_list);
        ((TextView) findViewById(R.id.plain_title)).setText(titleRes);
        summaryView = (TextView) findViewById(R.id.plain_text);
        listView = (ListView) findViewById(R.id.plain_list);
        new DataLoader().requestData(DataLoader.RequestType.ACT, action, writer.url(action), responseClass, null, null,
                this, true);
    }

    protected abstract List<String> rows(T response);

    /** The line over the list: empty, or that there is nothing when there are no rows. */
    protected String summary(T response, List<String> rows) {
        // Subclasses may override this to show a total or other line; the rows are already built
        // when it is called.
        return rows.isEmpty() ? getString(R.string.list_empty) : "";
    }

    @Override
    public void onPulled(int pid, T response, DataLoader.DataLoadResult result) {
        // Any state but 10000 shows the server's errMsg and leaves the list as it was.
        if (response.resultState != 10000) {
            summaryView.setText(response.errMsg);
            return;
        }
        List<String> rows = rows(response);
        summaryView.setText(summary(response, rows));
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        // A failed request changes only the line over the list; any rows already shown stay.
        summaryView.setText(R.string.network_error);
    }
}
