/*
 * Shows the details of one work record fetched from a web service, in one of two modes chosen by
 * the launching intent. onCreate reads the extras, switches which layouts are visible and starts
 * one of two AsyncTasks. Both tasks call PostData on a background thread; it posts the same four
 * form fields to one of two endpoints and returns the body through readResponse. Each task's
 * onPostExecute parses the JSON with Gson into ParentReportDetailEntity, stores it in
 * reportDataList and fills the labels. The image task also passes the decoded images to the
 * RecyclerView.
 */
package nic.mactionsoft.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nic.mactionsoft.R;
import nic.mactionsoft.entities.MActionReportDetails;
import nic.mactionsoft.entities.ParentReportDetailEntity;
import nic.mactionsoft.utility.ImageAdapter;
import nic.mactionsoft.utility.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ViewDetailReport  extends AppCompatActivity {

    ArrayList personNames = new ArrayList<>(Arrays.asList("Person 1", "Person 2", "Person 3"));
    ArrayList personImages=new ArrayList<>(Arrays.asList(R.drawable.emblem,R.drawable.emblem,R.drawable.emblem));
    RecyclerView recyclerView;
    /**
     * Parallel lists filled by ExecuteImageDetails, with one entry per returned record at the same
     * index: the decoded picture, its asset stage and its upload date. All three are passed
     * together to ImageAdapter.
     */
    ArrayList<Bitmap> Images=new ArrayList< >();
    ArrayList<String> stageNames=new ArrayList< >();
    ArrayList<String> dates=new ArrayList< >();
    /**
     * Labels filled from the response; which of them receive text depends on the mode chosen in
     * onCreate.
     */
    TextView textLbl,stateTitle,zpTitle,bpTitle,gpTitle,workCodeLbl,activityNameLbl,activityDescLbl,activityStatusLbl,activityForLbl,
            focusAreaLbl,totlAprvdCostLbl,totalExpenturLbl,asstStageLbl,uploadDateId,astStageLevelId,
            actvtStatusTitleId,actvtNameTitle,astNameTitleId;
    /**
     * Most recently parsed response, written by whichever task finishes.
     */
    private ParentReportDetailEntity reportDataList;
    Button backBtn;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_detail_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        stateTitle=(TextView)findViewById(R.id.stateTitle);
        zpTitle=(TextView)findViewById(R.id.zpTitle);
        bpTitle=(TextView)findViewById(R.id.bpTitle);
        gpTitle=(TextView)findViewById(R.id.gpTitle);


        workCodeLbl=(TextView)findViewById(R.id.workCodeLbl);
        activityNameLbl=(TextView)findViewById(R.id.activityNameLbl);
        activityDescLbl=(TextView)findViewById(R.id.activityDescLbl);
        activityStatusLbl=(TextView)findViewById(R.id.activityStatusLbl);
        activityForLbl=(TextView)findViewById(R.id.activityForLbl);
        focusAreaLbl=(TextView)findViewById(R.id.focusAreaLbl);
        totlAprvdCostLbl=(TextView)findViewById(R.id.totlAprvdCostLbl);
        totalExpenturLbl=(TextView)findViewById(R.id.totalExpenturLbl);
        asstStageLbl=(TextView)findViewById(R.id.asstStageLbl);

        uploadDateId=(TextView)findViewById(R.id.uploadDateId);
        astStageLevelId=(TextView)findViewById(R.id.astStageLevelId);
        actvtNameTitle=(TextView)findViewById(R.id.actvtNameTitle);
        astNameTitleId=(TextView)findViewById(R.id.astNameTitleId);
        actvtStatusTitleId=(TextView)findViewById(R.id.actvtStatusTitleId);
        textLbl=(TextView)findViewById(R.id.textLbl);

        LinearLayout reportDtlsLayout=(LinearLayout)findViewById(R.id.reportDtlsId);
        LinearLayout imageDtlsLayout=(LinearLayout)findViewById(R.id.imageDtlsId);
        LinearLayout layout5=(LinearLayout)findViewById(R.id.layout5);
        LinearLayout activityStatusLayout=(LinearLayout)findViewById(R.id.activityStatuslayout);
        LinearLayout astNameLayout=(LinearLayout)findViewById(R.id.astNameLayout);

        backBtn=(Button)findViewById(R.id.backBtn);

        // The image list stacks vertically; its adapter is attached only once image data has
        // arrived.
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view_img);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // The extras are expected to be present, since a missing bundle makes the getString calls
        // throw. workCode, year, plnUntCode and workStatusCode are passed on unchanged as the
        // request parameters.
        Bundle bundle=getIntent().getExtras();
        String flagStatus=bundle.getString("flagStatus");
        String workCode=bundle.getString("workCode");
        String year=bundle.getString("year");
        String plnUntCode=bundle.getString("plnUntCode");
        String workStatusCode=bundle.getString("workStatusCode");
        // A flagStatus of "ViewRecords" shows the text details panel and hides the image sections.
        // Any other value, including a missing one, shows the stage-wise images instead. The null
        // check comes first so that an absent flag does not throw.
        if(flagStatus!=null && flagStatus.equals("ViewRecords")){

            reportDtlsLayout.setVisibility(View.VISIBLE);
            imageDtlsLayout.setVisibility(View.GONE);
            layout5.setVisibility(View.GONE);
            activityStatusLayout.setVisibility(View.GONE);
            astNameLayout.setVisibility(View.GONE);
            // Argument order matters. PostData reads index 0 as the service selector and indexes 1
            // to 4 as fYear, gpCode, wrkCode and wrkStatusCd, so year is sent as fYear and
            // plnUntCode as gpCode.
            new ExecuteActivityDetails().execute("activityDetailsList",year,plnUntCode,workCode,workStatusCode);
        }else{
            reportDtlsLayout.setVisibility(View.GONE);
            imageDtlsLayout.setVisibility(View.VISIBLE);
            layout5.setVisibility(View.VISIBLE);
            activityStatusLayout.setVisibility(View.VISIBLE);
            astNameLayout.setVisibility(View.VISIBLE);
            new ExecuteImageDetails().execute("activityImageList",year,plnUntCode,workCode,workStatusCode);
        }

        // Starts PreLoginActivity as the root of a fresh task, clearing this screen and everything
        // beneath it from the back stack.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(), PreLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
    }
    /**
     * The action bar up arrow, enabled in onCreate, just closes this screen and returns to
     * whatever launched it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs on the AsyncTask worker thread, because it blocks on the network. values[0] chooses the
     * endpoint: the details service for "activityDetailsList", and the stage-wise image service
     * otherwise. The other four values become the form fields. Any exception leaves rspText as the
     * empty string, which both result handlers route to the not-responding toast.
     */
    public String PostData(String[] values) {
        // Create a new HttpClient and Post Header
        String rspText = "";
        try{
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost;
            HttpResponse response;
            if(values[0]==("activityDetailsList")){
                httppost = new HttpPost(Utility.serverUrl("https://reporting.example/demo/webservice/workcount/mactionactivitydtls"));
                List<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();

                // Each value is sent url-encoded in the form body; a null element throws inside
                // the try and so yields an empty result.
                nameValuePairs.add(new BasicNameValuePair("fYear",values[1].toString()));
                nameValuePairs.add(new BasicNameValuePair("gpCode",values[2].toString()));
                nameValuePairs.add(new BasicNameValuePair("wrkCode",values[3].toString()));
                nameValuePairs.add(new BasicNameValuePair("wrkStatusCd",values[4].toString()));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = httpclient.execute(httppost);
                rspText = readResponse(response);

            }else{
                httppost = new HttpPost(Utility.serverUrl("https://reporting.example/demo/webservice/workcount/mactionstagewiseimgdtls"));
                List<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("fYear",values[1].toString()));
                nameValuePairs.add(new BasicNameValuePair("gpCode",values[2].toString()));
                nameValuePairs.add(new BasicNameValuePair("wrkCode",values[3].toString()));
                nameValuePairs.add(new BasicNameValuePair("wrkStatusCd",values[4].toString()));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = httpclient.execute(httppost);
                rspText = readResponse(response);

            }
        }catch (Exception e){

        }

        return rspText;
    }
    /**
     * Reads the whole response body line by line and joins the lines with no separator, which
     * keeps a JSON body intact. On a read failure it shows a toast and returns the empty string.
     */
    public String readResponse(HttpResponse reponseObj){
        String resp="";
        try {
            InputStream is=reponseObj.getEntity().getContent();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            String line = "";

            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG)
                    .show();
        }
        return resp;
    }
    /**
     * Fetches and shows the textual activity details; started only in the "ViewRecords" mode.
     */
    class ExecuteActivityDetails extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            // The parameter array given to execute goes straight to PostData, so its order must
            // match what PostData reads.
            return PostData(params);
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                Gson gson = new Gson();
                // Only a non-empty response is parsed; the empty string from a failed request
                // falls to the else branch.
                if(result!=""&&result!=null) {
                    reportDataList = gson.fromJson(result, ParentReportDetailEntity.class);
                    // Only the first record is shown. An empty list makes get(0) throw, which ends
                    // in the parsing-error toast, as malformed JSON does.
                    MActionReportDetails mActionReportDetails=reportDataList.getmActionReportDetailsList().get(0);
                    if(reportDataList.getmActionReportDetailsList().get(0)!=null) {
                        stateTitle.setText(mActionReportDetails.getStateName());
                        zpTitle.setText(mActionReportDetails.getZpName());
                        bpTitle.setText(mActionReportDetails.getBpName());
                        gpTitle.setText(mActionReportDetails.getGpName());
                        workCodeLbl.setText(mActionReportDetails.getWrdCode());
                        activityNameLbl.setText(mActionReportDetails.getActvtyName());
                        activityDescLbl.setText(mActionReportDetails.getActvtyDesc());
                        activityStatusLbl.setText(mActionReportDetails.getActvtyStatus());
                        activityForLbl.setText(mActionReportDetails.getActvtyFor());
                        focusAreaLbl.setText(mActionReportDetails.getFocusArea());
                        totlAprvdCostLbl.setText(mActionReportDetails.getTtlAprvdCost());
                        totalExpenturLbl.setText(mActionReportDetails.getTtlExpenditure());
                        asstStageLbl.setText(mActionReportDetails.getAstStage());
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.aplc_not_respond_contact_admin_msg), Toast.LENGTH_LONG)
                            .show();
                }
            }
            catch (Exception e){
                Toast.makeText(getApplicationContext(),"Json parsing error: "+
                        getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Fetches the stage-wise images; started whenever flagStatus is not "ViewRecords".
     */
    class ExecuteImageDetails extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            return PostData(params);
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                Gson gson = new Gson();
                if(result!=""&&result!=null) {
                    reportDataList = gson.fromJson(result, ParentReportDetailEntity.class);
                    // Records are shown only when the service message is exactly "Success"; any
                    // other message leaves the screen unchanged, with no toast. A missing message
                    // makes equals throw and shows the parsing-error toast.
                    if(reportDataList.getMessage().equals("Success")) {
                        for (MActionReportDetails mActionReportDetails : reportDataList.getmActionReportDetailsList()) {

                            // Each record carries its image as a byte array, which is decoded into
                            // a Bitmap; bytes that cannot be decoded give a null entry. The header
                            // labels are rewritten on every pass, so with three records they end
                            // up holding the third record's values.
                            Bitmap bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(mActionReportDetails.getImageCd()));
                            Images.add(bmp);
                            stateTitle.setText(mActionReportDetails.getStateName());
                            zpTitle.setText(mActionReportDetails.getZpName());
                            bpTitle.setText(mActionReportDetails.getBpName());
                            gpTitle.setText(mActionReportDetails.getGpName());
                            stageNames.add(mActionReportDetails.getAstStage());
                            dates.add(mActionReportDetails.getUploadDate());
                            actvtStatusTitleId.setText(mActionReportDetails.getActvtyStatus());
                            astNameTitleId.setText(mActionReportDetails.getAstName());
                            actvtNameTitle.setText(mActionReportDetails.getActvtyName());
                            textLbl.setText("STAGE-WISE IMAGES");
                        }

                        //Creating the RecyclerViewAdapter Object
                        ImageAdapter adapter = new ImageAdapter(ViewDetailReport.this, stageNames, dates, Images);
                        //Setting Adapter to RecyclerView
                        recyclerView.setAdapter(adapter);

                    }
                }
                else{
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.aplc_not_respond_contact_admin_msg), Toast.LENGTH_LONG)
                            .show();
                }
            }
            catch (Exception e){
                Toast.makeText(getApplicationContext(),"Json parsing error: "+
                        getResources().getString(R.string.some_error_occured_msg), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}
