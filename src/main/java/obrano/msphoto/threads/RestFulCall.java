/*
 * Runs one HTTPS request to a fixed REST host as an AsyncTask, with the URI built from a path and
 * query parameters. The background step sends a GET, POST, PUT or DELETE, stores the access token
 * returned in the response header, reads the status and body, and then calls gestisciRisposta on
 * the same background thread. gestisciRisposta parses the JSON body and branches on the path and
 * status code, and it posts every view change through runOnUiThread. Those changes include moving
 * on after login, filling the article panel via riempiSecondoFrameConDatiArticolo (which starts
 * RetrieveImageUrlThread for the photos), showing error dialogs and hiding the progress bar. The
 * static isRunning flag is shared by every instance and marks a request in flight.
 */
package obrano.msphoto.threads;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import obrano.msphoto.R;
import obrano.msphoto.mainPackage.CaratteristicheController;
import obrano.msphoto.mainPackage.CurrentSettingSingleton;
import obrano.msphoto.mainPackage.MainActivity;

import obrano.msphoto.utils.UtilClass;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RestFulCall extends AsyncTask<Void, String, String> {
    /**
     * Static, so one value covers every instance: set true when a background call starts, cleared
     * in gestisciRisposta and again in onPostExecute.
     */
    public static boolean isRunning;
    private Activity activity;
    /**
     * Assigned only when the constructor receives a non-null map; the login branch reads the
     * userName, passWord and Database entries from it.
     */
    Map<String, String> parametriAccesso;
    private MainActivity targetActivity;
    private ProgressBar progressBar;
    /**
     * Local file path of an image; when it is non-empty, a POST uploads this file as a multipart
     * body, and otherwise the POST has no body.
     */
    private final String filename;
    private String method;
    private String scheme = "https";
    private String authority = "rest.photoservice.example";
    private String path;
    private Uri uri;
    /**
     * HTTP status of the response, or 999 when the request threw before a status could be read.
     */
    private int responseCode;
    private String responseMessage;
    HttpResponse response = null;
    /**
     * True once the request or its handling failed; gestisciRisposta checks it first to decide
     * between parsing the body and showing a connection error.
     */
    private boolean errorRequest = false;
    /**
     * Text shown in an alert at the end of gestisciRisposta; an empty string means no dialog.
     */
    String dialogMessage = "";
    private int numeroRichieste;
    private int numeroRichiestaCorrente;
    /**
     * Filled from the query parameter named dataSelezionata, if present, while the constructor
     * builds the URI.
     */
    String dataSelezionata=null;

    public RestFulCall(String path, Activity _activity, String method, Map<String, String> parametriAccesso, ProgressBar progressBar, String filename) {
        // Convenience form for a single request, passing 1 as both the request count and the
        // current request number.
        this(path, _activity, method, parametriAccesso, progressBar, filename, 1, 1);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public RestFulCall(String path, Activity _activity, String method, Map<String, String> parametriAccesso,
                       ProgressBar progressBar,
                       String filename,
                       int numeroRichieste,
                       int numeroRichiestaCorrente
    ) {
        this.progressBar = progressBar;
        this.filename = filename;
        this.numeroRichieste = numeroRichieste;
        this.numeroRichiestaCorrente = numeroRichiestaCorrente;

        Uri.Builder builder = new Uri.Builder();
        this.path = path;
        builder
                .scheme(this.scheme)
                .authority(this.authority)
                .appendPath(this.path);
        // A null map gives a URI with no query string and leaves parametriAccesso null.
        if (parametriAccesso != null) {
            this.parametriAccesso = parametriAccesso;
            for (String key : parametriAccesso.keySet()) {
                String value = parametriAccesso.get(key);
                if (key.equals("dataSelezionata")) {
                    dataSelezionata=value;
                }
                builder.appendQueryParameter(key, value);
            }
        }
        this.uri = builder.build();
        activity = _activity;
        this.method = method;
    }

    @Override
    protected String doInBackground(Void... params) {


        // Every failure in this block, including network, TLS, file decoding or an unrecognised
        // method, lands in the catch below, which reports a connection error.
        try {
            isRunning = true;
            HttpClient httpClient = null;


            HttpClientBuilder builder = HttpClientBuilder.create();
            SSLContext sslcontext = SSLContext
                    .getInstance("TLS");

            // Passing null for the key managers, trust managers and random source makes the JSSE
            // use its default implementations for each.
            sslcontext.init(null,
                    null,
                    null);
            SSLConnectionSocketFactory sf = new SSLConnectionSocketFactory(
                    sslcontext, SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            builder.setSSLSocketFactory(sf);


            // Only the "https" scheme has a socket factory registered, so this client can open TLS
            // connections alone.
            Registry<ConnectionSocketFactory> socketFactoryRegistry =
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("https", sf).build();

            // A basic connection manager holds a single connection; it is shut down once the body
            // has been read.
            BasicHttpClientConnectionManager httpClientConnectionManager = new BasicHttpClientConnectionManager(socketFactoryRegistry);
            builder.setConnectionManager(httpClientConnectionManager);
            httpClient = builder.build();

            // The target host is always contacted on port 443, with the host and scheme taken from
            // the URI built in the constructor.
            HttpHost httpHost = new HttpHost(this.uri.getHost(), 443, this.uri.getScheme());

            // The method string is compared exactly: if it matches none of the four branches,
            // response stays null, the header read below throws, and the catch reports a
            // connection error.
            if (method.equals("POST")) {
                HttpPost postRequest = new HttpPost(uri.toString());

                // CHIAMATA CHE DOVREBBE ESSERE PER INVIO IMMAGINE

                // aggiungo solo il file se c'è un file successivamente, se no chiamata senza contenuto del file
                if (this.filename != null && !this.filename.isEmpty()) {
                    // The image is decoded from disk and re-encoded as JPEG at quality 75 before
                    // upload, so the server receives a recompressed copy rather than the original
                    // file bytes.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    Bitmap bitmap = BitmapFactory.decodeFile(this.filename);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                    byte[] data = bos.toByteArray();
                    // The part is sent under the field name "uploaded", with the local path given
                    // as its file name.
                    ByteArrayBody fileBody = new ByteArrayBody(data, this.filename);
                    MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    multipartEntity.addPart("uploaded", fileBody);

                    // A caption part with a fixed text goes along with every upload.
                    multipartEntity.addPart("photoCaption", new StringBody("sfsdfsdf"));

                    postRequest.setEntity(multipartEntity);
                    // On POST the stored access token is sent only with an upload; a POST without
                    // a file carries JSON content headers and no token.
                    postRequest.addHeader("access_token", CurrentSettingSingleton.getInstance().getAccessToken());
                } else {
                    // This branch sets no entity, so the request goes out with no body.
                    postRequest.setHeader("Content-type", "application/json");
                    postRequest.setHeader("Accept", "application/json");
                }

                response = httpClient.execute(httpHost, postRequest);

            } else if (method.equals("DELETE")) {
                HttpDelete deleteRequest = new HttpDelete(uri.toString());
                deleteRequest.addHeader("access_token", CurrentSettingSingleton.getInstance().getAccessToken());
                response = httpClient.execute(httpHost, deleteRequest);
            } else if (method.equals("PUT")) {
                HttpPut putRequest = new HttpPut(uri.toString());
                putRequest.addHeader("access_token", CurrentSettingSingleton.getInstance().getAccessToken());
                response = httpClient.execute(httpHost, putRequest);
            } else if (method.equals("GET")) {
                HttpGet getRequest = new HttpGet(uri.toString());
                getRequest.addHeader("access_token", CurrentSettingSingleton.getInstance().getAccessToken());

                getRequest.setHeader("Content-type", "application/json");
                getRequest.setHeader("Accept", "application/json");

                response = httpClient.execute(httpHost, getRequest);

            }


            // The server returns a fresh token on each response; it replaces the stored one so the
            // next request sends it.
            String activation = "";
            if (response.getHeaders("access_token").length > 0) {
                activation = response.getHeaders("access_token")[0].getValue();
                CurrentSettingSingleton.getInstance().setAccessToken(activation);
            } else {
                // This message remains and is shown at the end unless the response handling below
                // sets a different one or clears it.
                dialogMessage = "Errore access token non restituito";
            }

            // The body is read fully into a string before the connection manager is shut down,
            // because the entity stream closes with the connection.
            this.responseCode = response.getStatusLine().getStatusCode();
            this.responseMessage = EntityUtils.toString(response.getEntity());
            httpClientConnectionManager.shutdown();

            // gestione della risposta direttamente nel thread in background
            gestisciRisposta(this.path);
        } catch (Exception e) {
            // On any exception the code marks the request as failed and sets code 999, and
            // gestisciRisposta still runs so that the error dialog appears and the progress bar is
            // hidden.
            e.printStackTrace();
            this.errorRequest = true;
            this.responseCode = 999;
            // senza risposta si mostra l'errore di connessione e si toglie il loading
            gestisciRisposta(this.path);
        }
        // The result is always null; onPostExecute does not use it.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // The flag has usually already been cleared by gestisciRisposta; this runs afterwards on
        // the UI thread.
        isRunning = false;
    }


    /**
     * Called from doInBackground, so it runs off the UI thread; every view change here goes
     * through runOnUiThread. It dispatches on the request path, and each path's switch on the
     * status code either updates the UI or sets dialogMessage and errorRequest.
     */
    protected void gestisciRisposta(final String path) {

        // Re-assigns the same path that doInBackground passes in.
        this.path = path;
        String response = this.responseMessage;
        if (this.errorRequest == false) {

            try {
                // The body has to be a JSON object; a plain text or empty body throws here, and
                // the catch at the end shows the parser's message instead.
                JSONObject jsonObjectArrivato = new JSONObject(response);
                if (this.path.equals("msapp/login")) {
                    switch (this.responseCode) {
                        // A 201 means the login succeeded: the credentials are saved, the login
                        // spinner is hidden, and MainActivity replaces the current screen.
                        case 201:     // codice di login effettuato
                            Intent intentB;
                            // If the login screen is already closing, nothing is saved and no
                            // navigation happens.
                            if (!this.activity.isFinishing()) {
                                // Needs parametriAccesso to hold the login parameters, because a
                                // null map would throw here and the catch would turn that into a
                                // dialog.
                                UtilClass.saveLoginCredentials(this.activity, parametriAccesso.get("userName"),
                                        parametriAccesso.get("passWord"),
                                        parametriAccesso.get("Database")
                                );
                                this.activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // togliamo il loading
                                        ProgressBar progressBar = ((ProgressBar) RestFulCall.this.activity.findViewById(R.id.progressBarLogin));
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });

                                intentB = new Intent(this.activity, MainActivity.class);
                                this.activity.startActivity(intentB);
                                // The login activity is finished after MainActivity starts, so
                                // Back does not return to it.
                                this.activity.finish();

                            }

                            break;
                        case 404:    // record non trovato messaggio in error reason info
                            // Both 404 and 500 take their dialog text from keys in the error body;
                            // if a key is missing, getString throws and the exception message is
                            // shown instead.
                            this.dialogMessage = jsonObjectArrivato.getString("ErrorReasonInfo");
                            this.errorRequest = true;
                            break;
                        case 500:
                            this.dialogMessage = jsonObjectArrivato.getString("Message");
                            this.errorRequest = true;
                            break;
                        default:
                            break;
                    }
                }

                // SearchArticoloBarcode rest api
                if (this.path.equals("msapp/SearchArticoloBarcode")) {
                    // Inizializzo le immagini di default sul thread UI
                    this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // This branch casts the activity to MainActivity, so a barcode search
                            // has to be started from that screen. The images are reset before the
                            // new results arrive, so slots the new article does not fill end up
                            // empty.
                            try {
                                ((MainActivity) RestFulCall.this.activity).inizializzaImmaginiVuote();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // switch sui codici di rixposta
                    switch (this.responseCode) {
                        case 200:     // articolo trovato
                            // An empty ErrorReasonInfo means the article was found; the key has to
                            // exist, or getString throws into the catch below.
                            if (jsonObjectArrivato.getString("ErrorReasonInfo").isEmpty() == true) {
                                // riempio il secondo frame con i dati dell'articolo
                                this.activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            // A 200 response carries the article fields at the top
                                            // level of the body, so the whole object is passed in.
                                            riempiSecondoFrameConDatiArticolo(jsonObjectArrivato, RestFulCall.this.activity);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } else {
                                this.dialogMessage = jsonObjectArrivato.getString("ErrorReasonInfo");
                                articoloNonTrovato(this.activity);
                            }
                            //DATI RICEVUTI.
                            break;
                        case 201:
                            if (jsonObjectArrivato.getString("ErrorReasonInfo").isEmpty() == true) {
                                // A 201 response nests the article fields under "Data", so only
                                // that inner object is passed on.
                                final JSONObject jsonObjectData = jsonObjectArrivato.getJSONObject("Data");
                                // riempio il secondo frame con i dati dell'articolo
                                this.activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            riempiSecondoFrameConDatiArticolo(jsonObjectData, RestFulCall.this.activity);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } else {
                                this.dialogMessage = jsonObjectArrivato.getString("ErrorReasonInfo");
                                // A non-empty reason sends the UI back to the first frame and
                                // shows the reason in the dialog.
                                articoloNonTrovato(this.activity);
                            }
                            break;
                        // The server rejected the code; as with a reason on 200 or 201, the first
                        // frame comes back, and the request is also flagged as failed.
                        case 400:      // codice articolo non trovato , il codice non rispetta criteri
                            this.dialogMessage = jsonObjectArrivato.getString("ErrorReasonInfo");
                            articoloNonTrovato(this.activity);
                            this.errorRequest = true;
                            break;
                        case 500:
                            // For a 500 the dialog joins the Message and ExceptionMessage fields
                            // with a space; the frames stay as they are.
                            this.dialogMessage = jsonObjectArrivato.getString("Message")
                                    .concat(" ")
                                    .concat(jsonObjectArrivato.getString("ExceptionMessage"));
                            break;
                        default:
                            break;
                    }

                }

                // GestFoto rest api
                if (this.path.equals("msapp/GestFoto")) {


                    // Only failures are handled for GestFoto; success codes leave dialogMessage as
                    // it was set in doInBackground.
                    switch (this.responseCode) {
                        case 404:     // record non trovato messaggio in error reason info
                            this.dialogMessage = jsonObjectArrivato.getString("ErrorReasonInfo");
                            this.errorRequest = true;
                            break;
                        case 500:
                            if (this.method.equals("DELETE") == false) {
                                this.dialogMessage = jsonObjectArrivato.getString("Message");
                                this.errorRequest = true;
                            } else {
                                this.dialogMessage = "";
                                this.errorRequest = false;
                            }
                            break;
                        default:
                            break;
                    }

                }
            } catch (Exception e) {
                // Covers a body that is not JSON, missing keys and a failed cast, so all of them
                // end as a dialog showing the exception text.
                this.errorRequest = true;
                e.printStackTrace();
                this.dialogMessage = e.getMessage();
            }

        } else {
            // errorRequest was already true on entry, which only happens when doInBackground
            // threw, so the body is not parsed at all.
            this.dialogMessage = "ERRORE DI CONNESSIONE AL SERVER";
        }

        // controllo dialog msg
        if (this.dialogMessage.isEmpty() == false) {
            // The Runnable reads dialogMessage when it runs on the UI thread, and it skips the
            // dialog when the activity is closing, since a dialog cannot be attached to a
            // finishing window.
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!RestFulCall.this.activity.isFinishing()) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(RestFulCall.this.activity);
                        dialog.setTitle("MS Photo")
                                .setMessage(RestFulCall.this.dialogMessage)
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = dialog.create();
                        alert.show();
                    }
                }
            });

        }

        // Cleared here, on the background thread, before the posted UI runnables have necessarily
        // run.
        isRunning = false;
        // The progress bar is optional; when one was passed in, it is hidden after every response,
        // whether the request succeeded or failed.
        if (this.progressBar != null) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    RestFulCall.this.progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Touches views, so it has to run on the UI thread; it is called from the runnables in
     * gestisciRisposta. It rebuilds the characteristics list and then starts the photo download
     * for the article held in the given JSON.
     */
    public void riempiSecondoFrameConDatiArticolo(final JSONObject jsonObjectArrivato,Activity activity) throws Exception {

        MainActivity mainAct = (MainActivity) activity;

        HashMap<Integer, Integer> hashMapPosizioniImmagini = new HashMap<Integer, Integer>();
        // Stores the article id on the screen; a missing idArticolo throws to the caller before
        // any view is changed.
        mainAct.setIdArticoloCorrente(jsonObjectArrivato.getString("idArticolo"));

        CaratteristicheController caratteristicheController = new CaratteristicheController();
        ArrayList<String> caratteristicheExport = caratteristicheController.getCaratteristicheAttive(activity);
        LinearLayout linearLayoutToInsertData = ((LinearLayout) mainAct.findViewById(R.id.contenitore_caratteristiche));
        // The container is cleared first, so a repeated search replaces the rows instead of adding
        // to them.
        linearLayoutToInsertData.removeAllViews();
        // Each active characteristic adds three views in order: a label, its value and a 1-pixel
        // separator line.
        for (String caratteristica : caratteristicheExport) {
            final TextView nomeCaratteristicaText = new TextView(activity);
            nomeCaratteristicaText.setPadding(10, 0, 0, 0);
            nomeCaratteristicaText.setText(caratteristica);
            // Text is white on phones and black on tablets, so it contrasts with the background
            // each layout uses.
            if(UtilClass.isTablet(mainAct)==false)
                nomeCaratteristicaText.setTextColor(Color.WHITE);
            else
                nomeCaratteristicaText.setTextColor(Color.BLACK);
            nomeCaratteristicaText.setTextSize(12);
            linearLayoutToInsertData.addView(nomeCaratteristicaText);


            final TextView valoreCaratteristicaText = new TextView(activity);
            valoreCaratteristicaText.setPadding(10, 0, 0, 0);
            // The JSON key is the code that CaratteristicheController maps to the characteristic
            // name, so a characteristic with no matching field throws and stops the rows that
            // follow it.
            valoreCaratteristicaText.setText(jsonObjectArrivato.getString(CaratteristicheController.getCodice(caratteristica)));
            if(UtilClass.isTablet(mainAct)==false)
                valoreCaratteristicaText.setTextColor(Color.WHITE);
            else
                valoreCaratteristicaText.setTextColor(Color.BLACK);
            valoreCaratteristicaText.setTextSize(16);
            linearLayoutToInsertData.addView(valoreCaratteristicaText);
            TextView t = new TextView(activity);
            // measure(0, 0) measures with both specs UNSPECIFIED, which gives the label's natural
            // width; the separator is sized to match it and drawn 1 pixel high.
            nomeCaratteristicaText.measure(0, 0);
            t.setWidth(nomeCaratteristicaText.getMeasuredWidth());
            t.setHeight(1);
            if(UtilClass.isTablet(mainAct)==false)
                t.setBackgroundColor(Color.WHITE);
            else
                t.setBackgroundColor(Color.BLACK);
            linearLayoutToInsertData.addView(t);
        }

        // Eight slots each for views and URLs, one per image position; a ninth entry in "Images"
        // writes past the end and throws into the catch below.
        ImageView[] imageArr = new ImageView[8];
        String[] urlImmagini = new String[8];
        try {

            JSONArray arrayImmagini = jsonObjectArrivato.getJSONArray("Images");
            // The arrays are indexed by the row's position in the JSON array, while the target
            // view is chosen by progressivoFoto; for example row 0 with progressivoFoto 3 pairs
            // myimage3 with the first URL.
            for (int i = 0; i < arrayImmagini.length(); i++) {
                JSONObject jsonRow = arrayImmagini.getJSONObject(i);
                int progressivoFoto = jsonRow.getInt("progressivoFoto");
                String nomeFoto = jsonRow.getString("nomeFileFoto");
                int idFoto = jsonRow.getInt("idFoto");
                switch (progressivoFoto) {
                    case 1:
                        imageArr[i] = ((ImageView) activity.findViewById(R.id.myimage1));
                        // The map links the view's resource id to the server's photo id for that
                        // slot, and it is handed to MainActivity below.
                        hashMapPosizioniImmagini.put(imageArr[i].getId(), idFoto);
                        break;
                    case 2:
                        imageArr[i] = ((ImageView) activity.findViewById(R.id.myimage2));
                        hashMapPosizioniImmagini.put(imageArr[i].getId(), idFoto);
                        break;
                    case 3:
                        imageArr[i] = ((ImageView) activity.findViewById(R.id.myimage3));
                        hashMapPosizioniImmagini.put(imageArr[i].getId(), idFoto);
                        break;
                    case 4:
                        imageArr[i] = ((ImageView) activity.findViewById(R.id.myimage4));
                        hashMapPosizioniImmagini.put(imageArr[i].getId(), idFoto);
                        break;
                    case 5:
                        imageArr[i] = ((ImageView) activity.findViewById(R.id.myimage5));
                        hashMapPosizioniImmagini.put(imageArr[i].getId(), idFoto);
                        break;
                    case 6:
                        imageArr[i] = ((ImageView) activity.findViewById(R.id.myimage6));
                        hashMapPosizioniImmagini.put(imageArr[i].getId(), idFoto);
                        break;
                    case 7:
                        imageArr[i] = ((ImageView) activity.findViewById(R.id.myimage7));
                        hashMapPosizioniImmagini.put(imageArr[i].getId(), idFoto);
                        break;
                    case 8:
                        imageArr[i] = ((ImageView) activity.findViewById(R.id.myimage8));
                        hashMapPosizioniImmagini.put(imageArr[i].getId(), idFoto);
                        break;
                }

                // Stored at the same row index as the view, so the download task pairs
                // urlImmagini[i] with imageArr[i].
                urlImmagini[i] = nomeFoto;
            }
            // istanzio thread per il download immagine.
            RetrieveImageUrlThread threadUrlImmagine = new RetrieveImageUrlThread(imageArr, activity, urlImmagini);

            ((ProgressBar) activity.findViewById(R.id.progressBarGeneric2)).setVisibility(View.GONE);
            // Tells MainActivity how many images to expect, before the download starts.
            mainAct.setNumeroImmaginiCallback(arrayImmagini.length());
            // execute returns at once; the download runs in the background, and its results come
            // back to the UI thread later.
            threadUrlImmagine.execute();
            // This method runs on the UI thread, so the map is set before the download's
            // onPostExecute can run there.
            mainAct.setHashMapPosizioniImmagini(hashMapPosizioniImmagini);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A missing "Images" array or a bad row ends here: the expected count becomes 0, the
            // spinner is hidden, and no download starts.
            mainAct.setNumeroImmaginiCallback(0);
            ((ProgressBar) activity.findViewById(R.id.progressBarGeneric2)).setVisibility(View.GONE);
        }


    }

    public void setTargetActivity(MainActivity _mainActivity) {
        this.targetActivity = _mainActivity;
    }

    /**
     * Posts to the UI thread and casts to MainActivity; it switches back from the second frame to
     * the first, but only while the second frame is showing, so calling it again does nothing.
     */
    public void articoloNonTrovato(final Activity mainAct) {
        mainAct.runOnUiThread(new Runnable() {
            public void run() {
                final FrameLayout contentFrameSecond = ((MainActivity) mainAct).content_frame_second_frame;
                final FrameLayout contentFrameFirst = ((MainActivity) mainAct).content_frame_first_frame;
                if (contentFrameSecond.getVisibility() == View.VISIBLE) {
                    contentFrameSecond.setVisibility(View.GONE);
                    contentFrameFirst.setVisibility(View.VISIBLE);
                    contentFrameFirst.setActivated(true);
                    contentFrameFirst.requestLayout();
                }
            }
        });
    }
}
