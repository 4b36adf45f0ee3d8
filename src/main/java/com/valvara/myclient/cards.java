/*
 * Loads a list of cards from the server and shows them in a RecyclerView. onCreate prepares a
 * progress dialog and starts the background POST in data(). It then attaches the adapter to six
 * parallel string lists straight away, while they are still empty. The request's onPostExecute
 * appends one entry to each list for every accepted JSON row, and only after that sets the layout
 * manager. The six lists must stay the same length, because index i across all of them describes
 * one card.
 */
package com.valvara.myclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvara.myclient.Adapters.cardsAdapter;
import com.valvara.myclient.utility.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cards extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Parallel columns: entry i of mid, mname, mplan, mamount, mdate and mtype together make card
     * i. They are the same list objects handed to the adapter in onCreate, and the code here only
     * ever appends to them.
     */
    ArrayList<String> mid=new ArrayList<>();
    ArrayList<String> mname=new ArrayList<>();
    ArrayList<String> mplan=new ArrayList<>();
    ArrayList<String> mamount=new ArrayList<>();
    ArrayList<String> mdate=new ArrayList<>();
    ArrayList<String> mtype=new ArrayList<>();
    Context context=this;
    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cards);
        recyclerView=findViewById(R.id.recycle);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Pleasse wait");
        progressDialog.setCancelable(false);


        try {
            data();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built before the response arrives, from the lists as they stand now; data() later fills
        // these same list objects.
        cardsAdapter cardsAdapter=new cardsAdapter(context,mid,mname,mplan,mamount,mdate,mtype);
        recyclerView.setAdapter(cardsAdapter);

    }

    private void data() throws IOException, JSONException {

        // Left empty, so the POST carries no form fields.
        HashMap<String, String> map = new HashMap<>();
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                String result = "";
                try {
                    String url = "https://server.example/Myclient_app/cards.php";
                    HttpRequest httpRequest = new HttpRequest(url);
                    httpRequest.prepare(HttpRequest.Method.POST);
                    httpRequest.withData(map);
                    result = httpRequest.sendAndReadString();
                } catch (Exception e) {
                    // The exception text is returned in place of a body. It is not JSON, so the
                    // parse in onPostExecute throws and the "Cards not loaded" toast is shown.
                    return e.toString();
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject json_data = jsonArray.getJSONObject(j);
                        if (json_data.getString("status").equals("true")) {


                            String jname = json_data.getString("name");
                            String jplan = json_data.getString("plan");
                            String jamount = json_data.getString("amount");
                            String jdate = json_data.getString("date");
                            String jtype = json_data.getString("type");

                            // The id is the row's position in the response plus one, not a running
                            // count: if rows 0 and 2 are accepted and row 1 is not, the ids are
                            // "1" and "3".
                            mid.add(String.valueOf(j+1));
                            mname.add(jname);
                            mplan.add(jplan);
                            mamount.add(jamount);
                            mdate.add(jdate);
                            mtype.add(jtype);

                        } else {
                            // One toast for each rejected row; the loop then goes on to the next
                            // row.
                            Toast.makeText(context, "Information un-avalable", Toast.LENGTH_SHORT).show();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Cards not loaded, try again", Toast.LENGTH_SHORT).show();
                }

                // RecyclerView lays out nothing without a layout manager. Setting it here, after
                // the loop, makes the first layout happen once the lists are filled, and also when
                // parsing failed and they stay empty.
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));


            }
        }.execute();

    }

    @Override
    protected void onDestroy() {
        // A request still running must not leave its progress dialog on a closed screen.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
