/*
 * Drives a two-frame photo screen. The first frame holds a barcode field, a scan button and a
 * reorderable list of characteristics loaded from preferences. The second frame shows eight image
 * slots for the article found by a barcode search. onCreate picks the tablet or phone layout,
 * attaches listeners to the views and leaves only the first frame visible. Searches, camera and
 * gallery results, deletes and drag moves each start a RestFulCall and then call
 * aggiornaSecondoFrameCallback, which repeats the barcode search so the second frame is drawn
 * again. These callbacks share idArticoloCorrente, numeroImmagini and the slot map
 * hashMapPosizioniImmagini, which are filled in through the public setters and callbacks.
 */
package obrano.msphoto.mainPackage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.models.Image;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obrano.msphoto.R;
import obrano.msphoto.adapter.CaratteristicheArrayAdapter;
import obrano.msphoto.adapter.MenuAdapterRight;
import obrano.msphoto.dto.Caratteristica;
import obrano.msphoto.listeners.AddPhotoClickListener;
import obrano.msphoto.listeners.AddPhotoTouchListener;
import obrano.msphoto.listeners.BarcodeTextChangeListener;
import obrano.msphoto.listeners.BtnSearchOnClickListener;
import obrano.msphoto.listeners.BtnSearchTouchListener;
import obrano.msphoto.listeners.MyDragListener;
import obrano.msphoto.listeners.MyTouchListener;
import obrano.msphoto.listeners.ScanClickListener;
import obrano.msphoto.listeners.ScanTouchListener;
import obrano.msphoto.threads.RestFulCall;
import obrano.msphoto.utils.UtilClass;

import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Kept in a field so that onRequestPermissionsResult can call selectImage on the same listener
     * once the multiple-permission request returns.
     */
    AddPhotoClickListener addPhotoClickListener;
    /**
     * A 1x1 ARGB_8888 bitmap used as the placeholder for empty slots. Being static, it is built
     * once when the class loads and shared by every instance and every slot.
     */
    public static final Bitmap bitmapVuota = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    /**
     * Request code given to startActivityForResult when the scanner opens, and matched in
     * onActivityResult to read SCAN_RESULT.
     */
    public static final int SCANNER_REQUEST_CODE_RESULT = 7878;
    // Variabili costanti
    private final String[] menuTitlesRight = new String[]{
            "Home Page", "MS Suite", "Settings", "Logout"};
    /**
     * The first frame holds the search and the second holds the article. onCreate, the right menu
     * and onBackPressed switch them so that one is VISIBLE and the other GONE.
     */
    public FrameLayout content_frame_second_frame, content_frame_first_frame;
    /**
     * Last count passed to setNumeroImmaginiCallback; it decides whether Add Photo is offered.
     */
    int numeroImmagini = 0;
    /**
     * Null until setIdArticoloCorrente is called. Every GestFoto upload, delete and move sends it
     * as idArticolo.
     */
    String idArticoloCorrente = null;
    /**
     * Maps a key to a photo id sent as idFoto. cancellazioneCallback looks it up by progFoto, and
     * invertiCallback by the source view id. The value must be present, because toString() is
     * called on it directly.
     */
    private HashMap<Integer, Integer> hashMapPosizioniImmagini = new HashMap<Integer, Integer>();
    private DynamicListView listView;
    private EditText barcodeText;
    private LinearLayout btnSearch;
    private CaratteristicheArrayAdapter caratteristicheArrayAdapter;
    /**
     * Lets anonymous listeners and the Runnable refer to the activity, where this would mean the
     * inner object.
     */
    private final Activity mainActivity = this;
    private ImageView scan;
    /**
     * Set to true the first time the menu button is pressed. Until then, clicks on menu items are
     * ignored.
     */
    public boolean menuAttivo = false;
    /**
     * Only stored and returned here, through setObjectData and getObjectData.
     */
    private JSONObject objectData;
    public ScrollerMenuDestraSinistra scrollerMenuDestraSinistra;
    /**
     * Matched in onRequestPermissionsResult. It reopens image selection whatever the grant results
     * are.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 176;
    /**
     * Matched in onRequestPermissionsResult. It opens the scanner only if the first result is
     * granted.
     */
    public static final int MY_CAMERA_REQUEST_CODE_PERMISSION = 100;
    public static final int MY_CAMERA_REQUEST_CODE_PERMISSION_CAMERA = 221;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ############# FREEZING DI ORIENTAMENTO DELLO SCHERMO IN VERTICALE O ORIZZONTALE #############
        if (UtilClass.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.main_activity_horizontal);
            content_frame_second_frame = (FrameLayout) findViewById(R.id.content_frame_horizontal_second_page);
            content_frame_first_frame = (FrameLayout) findViewById(R.id.content_frame_horizontal_first_page);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.main_activity_vertical);
            content_frame_second_frame = (FrameLayout) findViewById(R.id.content_frame_vertical_second_page);
            content_frame_first_frame = (FrameLayout) findViewById(R.id.content_frame_vertical_first_page);

        }

        // casting di tutti gli elementi grafici nelle relative variabili
        this.scrollerMenuDestraSinistra = (ScrollerMenuDestraSinistra) findViewById(R.id.scroller_menu_destra_sinistra_vertical);
        this.barcodeText = (EditText) findViewById(R.id.barcode_text);
        btnSearch = (LinearLayout) findViewById(R.id.search_shape);

        TextView btnReturnToRicerca = (TextView) findViewById(R.id.ricerca_second_page_button);
        this.scan = (ImageView) findViewById(R.id.scan);

        // attach right menu
        this.scrollerMenuDestraSinistra.setContenitoreDestra((LinearLayout) findViewById(R.id.contenitore_menu_destra_vertical));

        final TextView addPhotoTextView = (TextView) this.findViewById(R.id.add_photo_textview);

        // disabilito subito Add Photo
        addPhotoTextView.setEnabled(false);
        // Add Photo starts disabled and is enabled only when setNumeroImmaginiCallback receives a
        // count of 7 or fewer.
        addPhotoTextView.setClickable(false);
        // definisco il comportamento del tasto che torna alla ricerca
        btnReturnToRicerca.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so this button also blanks the slots and saves the
                // characteristics, just like the system back key.
                MainActivity.this.onBackPressed();
            }
        });

        // definisco il comportamento dei tasti add foto
        addPhotoTextView.setOnTouchListener(new AddPhotoTouchListener(addPhotoTextView, this));
        // The touch and click listeners sit on the same view; only the click listener is kept, for
        // the permission callback.
        this.addPhotoClickListener = new AddPhotoClickListener(addPhotoTextView, this);
        addPhotoTextView.setOnClickListener(this.addPhotoClickListener);

        // listener per il button search
        this.btnSearch.setOnTouchListener(new BtnSearchTouchListener(this.btnSearch, this.barcodeText));
        this.btnSearch.setOnClickListener(new BtnSearchOnClickListener(this.barcodeText, this));

        // listener per la barcode view
        this.scan.setOnTouchListener(new ScanTouchListener(this.scan));
        this.scan.setOnClickListener(new ScanClickListener(this));
        // The watcher is given the search button. It also fires when the scanner result is written
        // into the field.
        this.barcodeText.addTextChangedListener(new BarcodeTextChangeListener(this.btnSearch));

        // AL PRIMO CARICAMENTO:
        // settaggio del menu di destra
        this.setMenuRight();
        // riempimento della listview di sinistra con i parametri ottenuti dalle preferenze
        this.riempiViewCaratteristiche();
        // inizializzo i placeholder (le foto vuote) di tutte le immagini
        inizializzaImmaginiVuote();
        // setto la visibilita del pannello come invisibile
        this.setVisibilitaPannelloParametri(false);
        // setto la visibilità del primo frame pari a visibile
        this.content_frame_first_frame.setVisibility(View.VISIBLE);
        // The setup calls above must stay in this order. setVisibilitaPannelloParametri saves
        // through caratteristicheArrayAdapter, which only riempiViewCaratteristiche assigns;
        // calling it earlier would dereference a null adapter. The second frame stays hidden until
        // a search shows it.
        this.content_frame_second_frame.setVisibility(View.GONE);
        /* ************** definisco i listener per drag and drop delle immagini ************** */
        MyDragListener myDragListener1 = new MyDragListener(mainActivity);
        // Each of the eight slots gets its own drag listener, plus a touch listener wrapping it.
        // Every slot is therefore both a drag source and a drop target.
        MyTouchListener myTouchListener1 = new MyTouchListener(myDragListener1);
        findViewById(R.id.myimage1).setOnTouchListener(myTouchListener1);
        findViewById(R.id.myimage1).setOnDragListener(myDragListener1);

        MyDragListener myDragListener2 = new MyDragListener(mainActivity);
        MyTouchListener myTouchListener2 = new MyTouchListener(myDragListener2);
        findViewById(R.id.myimage2).setOnTouchListener(myTouchListener2);
        findViewById(R.id.myimage2).setOnDragListener(myDragListener2);

        MyDragListener myDragListener3 = new MyDragListener(mainActivity);
        MyTouchListener myTouchListener3 = new MyTouchListener(myDragListener3);
        findViewById(R.id.myimage3).setOnTouchListener(myTouchListener3);
        findViewById(R.id.myimage3).setOnDragListener(myDragListener3);

        MyDragListener myDragListener4 = new MyDragListener(mainActivity);
        MyTouchListener myTouchListener4 = new MyTouchListener(myDragListener4);
        findViewById(R.id.myimage4).setOnTouchListener(myTouchListener4);
        findViewById(R.id.myimage4).setOnDragListener(myDragListener4);

        MyDragListener myDragListener5 = new MyDragListener(mainActivity);
        MyTouchListener myTouchListener5 = new MyTouchListener(myDragListener5);
        findViewById(R.id.myimage5).setOnTouchListener(myTouchListener5);
        findViewById(R.id.myimage5).setOnDragListener(myDragListener5);

        MyDragListener myDragListener6 = new MyDragListener(mainActivity);
        MyTouchListener myTouchListener6 = new MyTouchListener(myDragListener6);
        findViewById(R.id.myimage6).setOnTouchListener(myTouchListener6);
        findViewById(R.id.myimage6).setOnDragListener(myDragListener6);

        MyDragListener myDragListener7 = new MyDragListener(mainActivity);
        MyTouchListener myTouchListener7 = new MyTouchListener(myDragListener7);
        findViewById(R.id.myimage7).setOnTouchListener(myTouchListener7);
        findViewById(R.id.myimage7).setOnDragListener(myDragListener7);

        MyDragListener myDragListener8 = new MyDragListener(mainActivity);
        MyTouchListener myTouchListener8 = new MyTouchListener(myDragListener8);
        findViewById(R.id.myimage8).setOnTouchListener(myTouchListener8);
        findViewById(R.id.myimage8).setOnDragListener(myDragListener8);

        // The waste view is wired the same way, so items can be dropped on it. A drop there maps
        // to no slot number in invertiCallback.
        MyDragListener myDragListenerWaste = new MyDragListener(mainActivity);
        MyTouchListener myTouchListenerWaste = new MyTouchListener(myDragListenerWaste);
        findViewById(R.id.waste).setOnTouchListener(myTouchListenerWaste);
        findViewById(R.id.waste).setOnDragListener(myDragListenerWaste);

    }

    /* ******* Mostra il secondo frame e richiede i dati dell'articolo per il barcode inserito ******* */
    public void richiediRiempimentoSecondoFrameConDatiArticolo() {
        // The barcode is read from the field each time this runs. A refresh after an upload,
        // delete or move therefore searches whatever text is in the field at that moment.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("barcodeinterno", this.barcodeText.getText().toString());
        // The frames switch before any data arrives, so the second frame shows its current content
        // until the call delivers a result.
        content_frame_second_frame.setVisibility(View.VISIBLE);
        content_frame_first_frame.setVisibility(View.GONE);
        // chiamata web services per recuperare i dati
        RestFulCall performBackGroundTask = new RestFulCall("msapp/SearchArticoloBarcode", this, "GET", mapParams, null, null);
        // The call receives this activity both as its context and as its target.
        performBackGroundTask.setTargetActivity(this);
        try {
            // If starting the call throws, the exception is only printed. The second frame stays
            // visible with its old content.
            performBackGroundTask.execute();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Invoked when an options item is selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tutte le varie caratterische presenti nell'applicazione vengono caricate nella view della
     * prima pagina
     */
    public void riempiViewCaratteristiche() {
        // The controller reads the saved list of characteristics from preferences through the base
        // context.
        CaratteristicheController caratteristicheController = new CaratteristicheController();
        ArrayList<Caratteristica> listaCaratteristiche = caratteristicheController
                .getCaratteristiche(this.getBaseContext());
        ArrayList<String> listaNomiCaratteristiche = new ArrayList<String>();
        // Names are copied in list order, so index i in both lists refers to the same
        // characteristic.
        for (int i = 0; i < listaCaratteristiche.size(); i++) {
            listaNomiCaratteristiche.add(listaCaratteristiche.get(i).getName());
        }
        CaratteristicheArrayAdapter adapter = new CaratteristicheArrayAdapter(this,
                R.layout.text_view_layout, R.id.text_view, listaNomiCaratteristiche,
                listaCaratteristiche);
        // The adapter is kept in a field because setVisibilitaPannelloParametri and onBackPressed
        // save its current list, including any reordering.
        this.listView = (DynamicListView) findViewById(R.id.listview);
        this.caratteristicheArrayAdapter = adapter;
        this.listView.setAdapter(adapter);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The same names list object goes both to the adapter and to the list view's
        // setCheeseList.
        this.listView.setCheeseList(listaNomiCaratteristiche);
    }

    /**
     * Configurazione e abilitazione del menu destro.
     */
    private void setMenuRight() {

        // al click del bottone il menu scorre a sinistra
        ImageButton btnSlideMenu = (ImageButton) this.findViewById(R.id.btn_menu_right);
        // scrollLeft toggles: it opens the menu when it is closed and closes it when it is open.
        // menuAttivo stays true after the first press either way.
        btnSlideMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.scrollerMenuDestraSinistra.scrollLeft();
                MainActivity.this.menuAttivo = true;
            }
        });

        ArrayList<String> listaTitoli = new ArrayList<String>();
        // The list index of each title is the position the item click switch tests, so reordering
        // menuTitlesRight changes which action each title runs.
        for (int i = 0; i < this.menuTitlesRight.length; i++) {
            String titolo = menuTitlesRight[i];
            listaTitoli.add(titolo);

        }
        ListView listview = (ListView) this.findViewById(R.id.menu_destra_vertical);
        listview.setFadingEdgeLength(0);
        MenuAdapterRight customAdapter = new MenuAdapterRight(this, listaTitoli, this);
        listview.setAdapter(customAdapter);

        // setClick per ogni oggetto
        listview.setOnItemClickListener(new OnItemClickListener() {

            // Comportamento dei menu di destra
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored until the menu button has been pressed at least once.
                if (!MainActivity.this.menuAttivo) {
                    return;
                }
                switch (position) {
                    // Hiding the panel also saves the characteristics. The first frame is then
                    // shown and laid out again.
                    case 0: // home page
                        setVisibilitaPannelloParametri(false);
                        MainActivity.this.content_frame_second_frame.setVisibility(View.GONE);
                        MainActivity.this.content_frame_first_frame.setVisibility(View.VISIBLE);
                        MainActivity.this.content_frame_first_frame.requestLayout();
                        break;

                    // Does nothing here, but the menu is still closed below.
                    case 1: // MS Suite
                        break;

                    case 2: // Settings
                        // Opens the editable panel and saves the characteristics as they are now.
                        setVisibilitaPannelloParametri(true);
                        break;

                    case 3: // Logout
                        // Logs out only while the menu list is visible. It then starts
                        // LoginActivity and finishes this activity, so back does not return here.
                        ListView listviewDestra = (ListView) findViewById(R.id.menu_destra_vertical);
                        if (listviewDestra.getVisibility() == View.VISIBLE) {
                            UtilClass.logout(mainActivity);
                            Intent i = new Intent(mainActivity, LoginActivity.class);
                            mainActivity.startActivity(i);
                            mainActivity.finish();
                        }
                        break;
                    default:
                        break;
                }

                // Every item except Logout closes the menu if it is open, since scrollLeft on an
                // open menu scrolls it back. Logout skips this because the activity is finishing.
                boolean nonFareLogout = position != 3;
                if (nonFareLogout) {
                    if (MainActivity.this.scrollerMenuDestraSinistra.isActiveMenu()) {
                        MainActivity.this.scrollerMenuDestraSinistra.scrollLeft();
                    }
                }
            }

        });
    }

    /*
     * Questa funzione viene chiamata quando c'e' bisogno di aprire o di chiudere il pannello di
     * editing delle caratteristiche che comprende una listview editabile
     */
    private void setVisibilitaPannelloParametri(boolean visibile) {
        // The panel has the same id in the landscape and portrait layouts.
        LinearLayout pannelloParametri = (LinearLayout) this.findViewById(R.id.vertical_content_parametri);
        if (visibile) {
            pannelloParametri.setVisibility(View.VISIBLE);
            pannelloParametri.requestLayout();
        } else {
            pannelloParametri.setVisibility(View.GONE);
        }
        // salvo sempre le caratteristiche, anche se il pannello non e' visibile, in questo modo
        // si salva anche l'ordine tra le caratteristiche
        CaratteristicheController caratteristicheController = new CaratteristicheController();
        caratteristicheController.saveCaratteristicheNellePreferenze(this.getBaseContext(),
                this.caratteristicheArrayAdapter.getListaCaratteristiche());
    }

    /**
     * Chiude il pannello parametri e torna dal secondo frame al primo; dal primo frame chiude
     * l'activity
     */
    @Override
    public void onBackPressed() {
        // All eight slots go back to the placeholder on every back press, even one that only
        // closes the panel.
        this.inizializzaImmaginiVuote();
        LinearLayout vertical_content_parametri = (LinearLayout) findViewById(R.id.vertical_content_parametri);
        // Closing the panel saves the characteristics, including their order. From the second
        // frame the same press also returns to the first.
        boolean pannelloAperto = vertical_content_parametri.getVisibility() == View.VISIBLE;
        if (pannelloAperto) {
            vertical_content_parametri.setVisibility(View.GONE);
            CaratteristicheController caratteristicheController = new CaratteristicheController();
            caratteristicheController.saveCaratteristicheNellePreferenze(this.getBaseContext(),
                    this.caratteristicheArrayAdapter.getListaCaratteristiche());
        }

        // From the second frame, return to the first. From the first frame, close the activity,
        // unless this press closed the panel. If neither frame is visible, nothing more happens.
        if (this.content_frame_second_frame.getVisibility() == View.VISIBLE) {
            this.content_frame_second_frame.setVisibility(View.GONE);
            this.content_frame_first_frame.setVisibility(View.VISIBLE);
            this.content_frame_first_frame.setActivated(true);
            this.content_frame_first_frame.requestLayout();

        } else if (this.content_frame_first_frame.getVisibility() == View.VISIBLE && !pannelloAperto) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // An empty grantResults, as when the request is cancelled, counts as denied.
        if (permsRequestCode == MY_CAMERA_REQUEST_CODE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCameraZxing();
            } else {
                Toast.makeText(this, "Camera permission denied", Toast.LENGTH_LONG).show();
            }
        } else if (permsRequestCode == PERMISSIONS_MULTIPLE_REQUEST) {
            // Image selection is reopened without checking grantResults.
            this.addPhotoClickListener.selectImage();
        }
    }

    public void openCameraZxing() {
        // An explicit intent to the bundled CaptureActivity. History saving is turned off, and the
        // result comes back to onActivityResult under SCANNER_REQUEST_CODE_RESULT.
        Intent i = new Intent(getApplicationContext(), CaptureActivity.class);
        i.setAction("com.google.zxing.client.android.SCAN");
        i.putExtra("SAVE_HISTORY", false);
        i.putExtra("nome", "marco");
        startActivityForResult(i, SCANNER_REQUEST_CODE_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Check which request we're responding to
        if (requestCode == SCANNER_REQUEST_CODE_RESULT) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Get the result from the returned Intent
                String scanbarcode = intent.getStringExtra("SCAN_RESULT");
                // Writing the scanned text fires the BarcodeTextChangeListener attached in
                // onCreate; no search is started here. A cancelled scan leaves the field
                // unchanged.
                final TextView barcode = (TextView) findViewById(R.id.barcode_text);
                barcode.setText(scanbarcode);
            }
        } else if (requestCode == CustomDialogClass.PICK_IMAGE_CAMERA && resultCode == RESULT_OK) {
            // foto scattata con la fotocamera
            try {
                // This path is only logged. The file actually uploaded is temp.jpg in the app's
                // external pictures directory.
                String file_path = Environment.getExternalStorageDirectory().toString();
                ContextWrapper cw = new ContextWrapper(mainActivity.getApplicationContext());
                File directory = cw.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // The name is fixed, so each capture is expected to be written to this same file,
                // and only one photo is sent per capture.
                File mypath = new File(directory, "temp.jpg");
                Log.d("invioImmagini", "percorso immagine: " + file_path);
                // invia l'array di immagini
                String[] imagesPaths = new String[1];
                // A single path is sent.
                imagesPaths[0] = mypath.getAbsoluteFile().getAbsolutePath();
                // Sends the photo for the article found by the last search.
                inviaFotoArticolo(idArticoloCorrente, imagesPaths);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Gallery picker
        else if (requestCode == CustomDialogClass.PICK_IMAGE_GALLERY && resultCode == RESULT_OK) {
            System.out.println("Gallery pick success");
            // Each selected Image contributes its path. An empty selection gives an empty array:
            // nothing is uploaded, but the refresh still runs.
            ArrayList<Image> images = intent.getParcelableArrayListExtra("images");
            // invio a id articolo n immagini
            String[] imagesPaths = new String[images.size()];
            for (int i = 0; i < images.size(); i++) {
                imagesPaths[i] = images.get(i).path;

            }
            inviaFotoArticolo(idArticoloCorrente, imagesPaths);
        }
    }

    /**
     * Uploads each path in turn: AsyncTask runs the calls one at a time in the order they are
     * started, so the refresh's search runs after the last upload, and this thread does not wait.
     * progressivoFoto counts from 1. For example, three paths give calls with (3, 1), (3, 2) and
     * (3, 3). A failed upload does not stop the others.
     */
    public void inviaFotoArticolo(String idArticolo, String[] imagesPaths) {
        // The same progress bar is shown here and handed to every upload call.
        ProgressBar pb = (ProgressBar) this.mainActivity.findViewById(R.id.progressBarGeneric2);
        pb.setIndeterminate(true);
        pb.setVisibility(View.VISIBLE);
        int progressivoFoto = 1;
        for (String imagePath : imagesPaths) {
            Map<String, String> mapParams = new HashMap<String, String>();
            mapParams.put("idArticolo", idArticolo);
            RestFulCall performBackGroundTask = new RestFulCall("msapp/GestFoto", this, "POST",
                    mapParams, pb, imagePath, imagesPaths.length, progressivoFoto);
            // Incremented only after the call is built, so numbering starts at 1.
            progressivoFoto++;
            performBackGroundTask.setTargetActivity(this);
            try {
                performBackGroundTask.execute();

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // una volta inviate tutte le foto ristampa il tutto
        aggiornaSecondoFrameCallback();
    }

    /**
     * Must be set before any upload, delete or move, since all of them send this id.
     */
    public void setIdArticoloCorrente(String idArticolo) {
        this.idArticoloCorrente = idArticolo;
    }

    /**
     * Shows the progress bar through runOnUiThread, then repeats the barcode search so the second
     * frame is drawn again with the article's current photos.
     */
    public void aggiornaSecondoFrameCallback() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                ProgressBar pb = (ProgressBar) MainActivity.this.mainActivity.findViewById(R.id.progressBarGeneric2);
                pb.setIndeterminate(true);
                pb.setVisibility(View.VISIBLE);
            }
        });
        this.richiediRiempimentoSecondoFrameConDatiArticolo();
    }

    // callback che abilita o nasconde Add Photo in base al numero di immagini
    public void setNumeroImmaginiCallback(int numeroImmagini) {
        TextView textView = (TextView) findViewById(R.id.add_photo_textview);
        this.numeroImmagini = numeroImmagini;

        // There are eight slots, so Add Photo is hidden once all are used. For example, a count of
        // 7 keeps it enabled and visible, while 8 disables and hides it.
        if (this.numeroImmagini > 7) {
            textView.setEnabled(false);
            textView.setClickable(false);
            textView.setVisibility(View.GONE);
        } else {
            textView.setEnabled(true);
            textView.setClickable(true);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public int getNumeroImmagini() {
        return this.numeroImmagini;
    }

    /**
     * Asks for confirmation first. Only SI sends the DELETE, using progFoto as the key into the
     * slot map.
     */
    public void cancellazioneCallback(final int progFoto) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Conferma Cancellazione");
        builder.setMessage("Sei sicuro di voler cancellare l'immagine?");

        builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Map<String, String> mapParams = new HashMap<String, String>();
                mapParams.put("idArticolo", idArticoloCorrente);
                // The key must be in the map, or toString() throws inside the dialog click.
                mapParams.put("idFoto", MainActivity.this.hashMapPosizioniImmagini.get(progFoto).toString());
                RestFulCall performBackGroundTask = new RestFulCall("msapp/GestFoto", MainActivity.this, "DELETE",
                        mapParams, null, null);
                performBackGroundTask.setTargetActivity(MainActivity.this);
                try {
                    // The refresh's search runs after the delete, since the calls run one at a
                    // time in order.
                    performBackGroundTask.execute();
                    MainActivity.this.aggiornaSecondoFrameCallback();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // No only dismisses the dialog; nothing is sent and nothing is refreshed.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Returns the live map, not a copy, so callers can read it and fill it in.
     */
    public HashMap<Integer, Integer> getHashMapPosizioniImmagini() {
        return this.hashMapPosizioniImmagini;
    }

    /**
     * Replaces the map reference. Later deletes and moves look keys up in the new map.
     */
    public void setHashMapPosizioniImmagini(HashMap<Integer, Integer> hashMap) {
        this.hashMapPosizioniImmagini = hashMap;
    }

    public void invertiCallback(int currentViewId, int idDestinazione) {
        // corrispondenza idDestinazione nuovo progressivo immagine
        int nuovoProgressivo = 0;
        if (idDestinazione == R.id.myimage1) {
            nuovoProgressivo = 1;
        } else if (idDestinazione == R.id.myimage2) {
            nuovoProgressivo = 2;
        } else if (idDestinazione == R.id.myimage3) {
            nuovoProgressivo = 3;
        } else if (idDestinazione == R.id.myimage4) {
            nuovoProgressivo = 4;
        } else if (idDestinazione == R.id.myimage5) {
            nuovoProgressivo = 5;
        } else if (idDestinazione == R.id.myimage6) {
            nuovoProgressivo = 6;
        } else if (idDestinazione == R.id.myimage7) {
            nuovoProgressivo = 7;
        } else if (idDestinazione == R.id.myimage8) {
            nuovoProgressivo = 8;
        }

        // passo alla funzione di cambio foto l'id della foto e il nuovo progressivo
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("idArticolo", idArticoloCorrente);
        // The photo id is looked up by the dragged source view's id.
        mapParams.put("idFoto", this.hashMapPosizioniImmagini.get(currentViewId).toString());
        mapParams.put("newProgFoto", nuovoProgressivo + "");


        RestFulCall performBackGroundTask = new RestFulCall("msapp/GestFoto", this, "PUT", mapParams, null, null);
        performBackGroundTask.setTargetActivity(this);
        try {
            // The refresh's search runs after the move, since the calls run one at a time in
            // order.
            performBackGroundTask.execute();
            this.aggiornaSecondoFrameCallback();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets every slot to the shared 1x1 placeholder. It runs in onCreate and on each back press,
     * so stale photos do not stay on screen.
     */
    public void inizializzaImmaginiVuote() {
        ((ImageView) this.findViewById(R.id.myimage1)).setImageBitmap(bitmapVuota);
        ((ImageView) this.findViewById(R.id.myimage2)).setImageBitmap(bitmapVuota);
        ((ImageView) this.findViewById(R.id.myimage3)).setImageBitmap(bitmapVuota);
        ((ImageView) this.findViewById(R.id.myimage4)).setImageBitmap(bitmapVuota);
        ((ImageView) this.findViewById(R.id.myimage5)).setImageBitmap(bitmapVuota);
        ((ImageView) this.findViewById(R.id.myimage6)).setImageBitmap(bitmapVuota);
        ((ImageView) this.findViewById(R.id.myimage7)).setImageBitmap(bitmapVuota);
        ((ImageView) this.findViewById(R.id.myimage8)).setImageBitmap(bitmapVuota);
    }

    /**
     * Only stores the object; nothing in this class reads it except getObjectData.
     */
    public void setObjectData(JSONObject object) {
        this.objectData = object;
    }

    public JSONObject getObjectData() {
        return this.objectData;
    }

    /**
     * Initialize the contents of the Activity's standard options menu.
     *
     * @return true
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates no menu, so the options menu has no items.
        return true;
    }
}
