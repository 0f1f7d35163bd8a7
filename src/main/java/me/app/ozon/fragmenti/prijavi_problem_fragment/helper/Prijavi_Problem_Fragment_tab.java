/*
 * Builds the form for reporting a problem: a problem type chosen from a server-loaded list, a
 * location, a description and one photo, all sent to the server as one multipart POST. Once the
 * view exists, the problem types load into the spinner and into map, which links each server id to
 * its name. Photo and location results arrive as EventBus events while the fragment is started.
 * The photo handlers keep the encoded bytes, MIME type and file name in fields that
 * send_problem_to_server later reads. The entered and block flags stop one photo result from being
 * processed twice.
 */
package me.app.ozon.fragmenti.prijavi_problem_fragment.helper;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.app.ozon.R;
import me.app.ozon.fragmenti.prijavi_problem_fragment.Lokacija_Picker;
import me.app.ozon.global_helpers.LokacijaEvent;
import me.app.ozon.global_helpers.UriEvent;
import me.app.ozon.global_helpers.Utils;
import me.app.ozon.global_helpers.network.EndPointInteface;
import me.app.ozon.global_helpers.network.ServiceGeneratorFast;
import me.app.ozon.global_helpers.network.VrstaProblemaPojo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("all") public class Prijavi_Problem_Fragment_tab extends Fragment implements AdapterView.OnItemSelectedListener
{
	private Context context;
	/**
	 * Keyed by server problem id, plus key 0 for the placeholder entry. It is rebuilt on each
	 * successful load, and it stays null until the first one.
	 */
	SparseArray<String> map;
	private int index = 0;
	private Spinner vrsta_problema;
	private Button lokacija_btn;
	private Button postavi_foto_btn;
	private String normalna_lokacija = "";
	private String lokacija_rucna = "";
	/**
	 * The compressed JPEG bytes of the chosen photo. A report is refused while this is null, and
	 * it is nulled again after a report succeeds.
	 */
	private byte[] bitmapdata;
	String content_type;
	String file_path;
	String image_name_path;
	ArrayAdapter<String> adapter;
	Button send_problem;
	ProgressDialog ucitavanje_slike;
	ProgressBar loading;
	Handler handler;
	/**
	 * Set while a photo is being decoded and cleared in onPostExecute, so a second UriEvent that
	 * arrives during decoding is ignored.
	 */
	boolean entered = false;
	/**
	 * Set when a photo event is accepted and cleared only when the user picks the camera or
	 * gallery again. Until then, repeated photo events are ignored.
	 */
	private boolean block = false;
	ScrollView scroll_container;
	EditText opis_problema;
	Button ucitaj_opet;
	/**
	 * The file URI given to the camera. The camera branch of onMessageEventUri later reads it
	 * back, so it must be set before that event arrives.
	 */
	Uri file;
	
	
	
	/**
	 * Stores fragmentType in the arguments under "fragment_type". None of the methods shown here
	 * read it.
	 */
	public static Prijavi_Problem_Fragment_tab newInstance(byte fragmentType)
	{
		Prijavi_Problem_Fragment_tab fragment_tab = new Prijavi_Problem_Fragment_tab();
		Bundle bundle = new Bundle();
		bundle.putByte("fragment_type", fragmentType);
		fragment_tab.setArguments(bundle);
		return fragment_tab;
	}
	
	@Override public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getContext();
		
		
		
	}
	
	@Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		try
		{
			// All three grants from the request in the photo button handler must be granted. If
			// fewer than three results come back, the index error falls into the empty catch and
			// nothing is shown.
			if (requestCode == 102 && (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) &&
					grantResults[2] == PackageManager.PERMISSION_GRANTED)
			{
				
				show_photo_dialog();
				
			}
			else
				Toast.makeText(context, "Morate omogućiti korisničke dozvole!", Toast.LENGTH_SHORT).show();
		}
		catch (Exception e)
		{
			
			
			
		}
	}
	
	
	
	@Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Each view, the handler and the button listeners are set up here, so the other methods
		// expect onCreateView to have run first.
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.prijavi_problem_inner, container, false);
		
		handler = new Handler();
		
		scroll_container = root.findViewById(R.id.scroll_container);
		vrsta_problema = root.findViewById(R.id.spinner_vrsta_problema);
		opis_problema = root.findViewById(R.id.opis_problema);
		loading = root.findViewById(R.id.loading_bar_pp);
		ucitaj_opet = root.findViewById(R.id.ucitaj_opet);
		send_problem = root.findViewById(R.id.posalji_problem_btn);
		lokacija_btn = root.findViewById(R.id.postavi_lokaciju_btn);
		lokacija_btn.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.lokacija), null, null, null);
		postavi_foto_btn = root.findViewById(R.id.postavi_foto_btn);
		postavi_foto_btn.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.fotografija), null, null, null);
		
		postavi_foto_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				
				// Runtime permissions are only checked on API 23 and above. On older versions the
				// dialog opens at once.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
						ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
						ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED))
				{
					System.out.println("tu sam");
					// Request code 102 is the one onRequestPermissionsResult checks before it
					// opens the dialog.
					requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 102);
					
				}
				else
				{
					show_photo_dialog();
				}
			}
		});
		
		
		
		lokacija_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				
				// The picker is started from the activity, so its result goes to the activity and
				// not to this fragment.
				if (getActivity() != null)
					getActivity().startActivityForResult(new Intent(context, Lokacija_Picker.class), 90);
				
			}
		});
		
		
		ucitaj_opet.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				
				entry_network_request();
				
			}
		});
		
		
		send_problem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				
				
				send_problem_to_server();
				
			}
		});
		
		
		// The first problem-type fetch runs on the main thread 300 ms after the view is created.
		// The retry button calls the same method.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				
				entry_network_request();
				
			}
		}, 300);
		return root;
	}
	
	
	
	
	
	private void show_photo_dialog()
	{
		final Dialog dialog = new Dialog(context);
		
		
		// The dialog has no title and a transparent window background, so only the custom layout
		// is drawn.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		dialog.setContentView(R.layout.foto_izaber_slikaj_dialog);
		
		Button slikaj_sa_kamere = dialog.findViewById(R.id.odabir_slikaj);
		Button iz_galerije = dialog.findViewById(R.id.odabir_galerija);
		
		
		slikaj_sa_kamere.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				
				dialog.dismiss();
				
				
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
				
				// Clearing block lets the next UriEvent be processed.
				block = false;
				
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				
				
				// The camera writes into a new IMG_<yyyyMMdd_HHmmss>.jpg under the public
				// Pictures/OzonApp folder. Two shots in the same second get the same name.
				file = Uri.fromFile(getOutputMediaFile());
				
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
				intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
				
				if (getActivity() != null)
					getActivity().startActivityForResult(intent, 68);
				
				
				
				
				
			}
		});
		
		
		iz_galerije.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
				// As with the camera, clearing block lets the next UriEvent be processed.
				block = false;
				
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				
				if (getActivity() != null)
					getActivity().startActivityForResult(intent, 66);
				
				
			}
		});
		
		
		dialog.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});
		
		
		dialog.show();
		
		
	}
	
	
	private void send_problem_to_server()
	{
		
		
		// The selected text, not the spinner position, identifies the type, because spinner
		// positions do not match server ids.
		selected_problem = vrsta_problema.getSelectedItem().toString();
		
		if (selected_problem.equalsIgnoreCase("Izaberi problem"))
		{
			Toast.makeText(context, "Morate izabrati vrstu problema!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// A location counts as set if either the map location or the typed location is non-empty.
		if (TextUtils.isEmpty(lokacija_rucna) && TextUtils.isEmpty(normalna_lokacija))
		{
			Toast.makeText(context, "Morate odabrati lokaciju!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (TextUtils.isEmpty(opis_problema.getText()))
		{
			Toast.makeText(context, "Morate unijeti opis!", Toast.LENGTH_SHORT).show();
			
			opis_problema.requestFocus();
			return;
		}
		
		// Finds the first map key whose name matches, ignoring case. For example, with map
		// {0:"Izaberi problem", 7:"Rupa"} and "Rupa" selected, the id becomes 7. If no name
		// matches, vrsta_problema_id keeps its previous value.
		for (int i = 0; i < map.size(); i++)
		{
			if (map.valueAt(i).equalsIgnoreCase(selected_problem))
			{
				vrsta_problema_id = map.keyAt(i);
				break;
			}
		}
		
		if (bitmapdata == null)
		{
			Toast.makeText(context, "Morate odabrati fotografiju", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (content_type == null)
			return;
		
		
		
		RequestBody file = RequestBody.create(MediaType.parse(content_type), bitmapdata);
		
		
		// Needs a signed-in user. Empty email or display name values are sent as "." so that those
		// parts always carry a value.
		String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
		String user_name = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
		
		if (TextUtils.isEmpty(email))
			email = ".";
		
		if (TextUtils.isEmpty(user_name))
			user_name = ".";
		
		System.out.println("emejl " + email + " " + user_name);
		
		// The upload's file name is the current millis followed by image_name_path, such as
		// 1234567890123img.jpg for a gallery photo. For a camera photo, image_name_path holds the
		// whole absolute path.
		RequestBody requestBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("type", content_type)
				.addFormDataPart("uploaded_file", System.currentTimeMillis() + image_name_path, file)
				.addFormDataPart("vrsta_problema_id", "" + vrsta_problema_id)
				.addFormDataPart("user_email", email)
				.addFormDataPart("user_name", user_name)
				.addFormDataPart("lokacija", normalna_lokacija)
				.addFormDataPart("lokacija_rucna", lokacija_rucna)
				.addFormDataPart("opis", opis_problema.getText().toString())
				.build();
		
		final Request request = new Request.Builder()
				.url("https://reports.example/wp-json/android_app/v1/prijavi_problem/1")
				.post(requestBody)
				.build();
		
		// A new client is built for each report. It allows 10 s to connect and 120 s each for
		// writing and reading the image upload.
		final OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(120, TimeUnit.SECONDS)
				.readTimeout(120, TimeUnit.SECONDS);
		
		OkHttpClient okHttpClient = builder.build();
		
		// The dialog cannot be cancelled, so the user waits until either callback dismisses it.
		final ProgressDialog progress = new ProgressDialog(context);
		progress.setTitle("Podaci se šalju");
		progress.setMessage("Molimo sačekajte...");
		progress.setCancelable(false);
		progress.show();
		
		
		// OkHttp runs these callbacks off the main thread, so the toasts and form changes are
		// posted through handler.
		okHttpClient.newCall(request).enqueue(new Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				
				progress.dismiss();
				
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(context, "Greška prilikom slanja podataka!", Toast.LENGTH_SHORT).show();
					}
				});
				
				
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				progress.dismiss();
				try
				{
					if (response.body() != null)
					{
						String response_body = response.body().string();
						
						// Success is judged only by the body containing "File is valid". Any other
						// body is printed and told as a failure, and the form is left as it was.
						if (response_body.contains("File is valid"))
						{
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									Toast.makeText(context, "Problem prijavljen!", Toast.LENGTH_SHORT).show();
									
									// After a successful report, the description, location and
									// photo are cleared, so the next report must supply all three
									// again.
									opis_problema.getText().clear();
									reset_lokacija();
									reset_fotografija();
									
								}
							});
						}
						else
						{
							System.out.println("Reponse je " + response_body);
							onFailure(call, new IOException(response_body));
						}
					}
					
				}
				catch (Exception e)
				{
					System.out.println("" + e.toString());
					onFailure(call, new IOException(e));
				}
				
				
			}
		});
		
		
	}
	
	
	/*
	dovalaci vrste problema
	 */
	
	public void entry_network_request()
	{
		EndPointInteface endpoint = ServiceGeneratorFast.createService(EndPointInteface.class);
		
		// The progress bar shows and the retry button hides for as long as the request is in
		// flight.
		loading.setVisibility(View.VISIBLE);
		ucitaj_opet.setVisibility(View.GONE);
		
		System.out.println("net request");
		
		endpoint.get_vrste_problema().enqueue(new retrofit2.Callback<List<VrstaProblemaPojo>>()
		{
			@Override
			public void onResponse(retrofit2.Call<List<VrstaProblemaPojo>> call, retrofit2.Response<List<VrstaProblemaPojo>> response)
			{
				
				// A null or empty list ends as a failure does, with the retry button shown.
				if (response.body() != null && response.body().size() > 0)
				{
					
					
					map = new SparseArray<>();
					
					// The array is one longer than the list so the placeholder can sit at position
					// 0. Three server types give four entries, and novi[i] takes list item i-1.
					int nova_velicina = response.body().size() + 1;
					String[] novi = new String[nova_velicina];
					novi[0] = "Izaberi problem";
					
					map.put(0, "Izaberi problem");
					
					for (int i = 1; i < novi.length; i++)
					{
						novi[i] = response.body().get(i - 1).vrsta;
						map.put(response.body().get(i - 1).id, response.body().get(i - 1).vrsta);
					}
					
					adapter = new ArrayAdapter<>(context, R.layout.spinner_item_custom, novi);
					vrsta_problema.setAdapter(adapter);
					
					vrsta_problema.setOnItemSelectedListener(Prijavi_Problem_Fragment_tab.this);
					
					loading.setVisibility(View.GONE);
					scroll_container.setVisibility(View.VISIBLE);
				}
				else
					onFailure(call, null);
				
				
			}
			
			@Override
			public void onFailure(retrofit2.Call<List<VrstaProblemaPojo>> call, Throwable t)
			{
				
				// After a failure, the form is hidden and the retry button shown, and the retry
				// button calls this method again.
				ucitaj_opet.setVisibility(View.VISIBLE);
				scroll_container.setVisibility(View.INVISIBLE);
				loading.setVisibility(View.GONE);
				
			}
		});
	}
	
	
	
	
	@Override public void onStart()
	{
		super.onStart();
		// Registered only between onStart and onStop, so photo and location events reach the
		// fragment only while it is started.
		EventBus.getDefault().register(this);
	}
	
	@Override public void onStop()
	{
		super.onStop();
		EventBus.getDefault().unregister(this);
	}
	
	String selected_problem;
	int vrsta_problema_id;
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEventUri(UriEvent event)
	{
		
		
		System.out.println("enterd " + entered + " block - " + block + " data " + event.getData());
		// A null data value means a camera result, to be read from file. A gallery result carries
		// a content URI.
		if (event.getData() == null && !entered && !block)
		{
			
			entered = true;
			block = true;
			
			
			System.out.println("mrs");
			
			File f = new File(file.getPath());
			// File.length() is 0 when the file is missing or empty, as happens when no photo was
			// taken. Both flags are then cleared so a later result can still be accepted.
			if (f.length() == 0)
			{
				block = false;
				entered = false;
				
				return;
			}
			
			// The camera file is decoded 100 ms later on an AsyncTask.
			handler.postDelayed(new Runnable()
			{
				
				
				@Override
				public void run()
				{
					
					new CameraPhotoTask().execute();
				}
			}, 100);
			
			
			return;
			
		}
		else if (event.getData() != null && getActivity() != null)
		{
			// A gallery URI is processed only when no other photo is being handled and none has
			// been accepted since the dialog was last used.
			if (entered == false && block == false)
			{
				
				entered = true;
				System.out.println("EEEEEEEEEEEEEEEEE");
				block = true;
				
				new GalleryPhotoTask().execute(event.getData());
			}
		}
		else
			return;
		
		
	}
	
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(LokacijaEvent event)
	{
		
		// Both strings at length 2 or less count as no location, and the location is cleared. If
		// either string is longer, both are stored as they are.
		if (event.getLokacija_rucna().length() <= 2 && event.getLokacija_mapa().length() <= 2)
		{
			
			reset_lokacija();
			return;
			
		}
		else
		{
			lokacija_btn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.lokacija_entered), null, null, null);
			lokacija_btn.setText("Lokacija \n izabrana");
		}
		
		normalna_lokacija = event.getLokacija_mapa();
		lokacija_rucna = event.getLokacija_rucna();
	}
	
	private void reset_fotografija()
	{
		postavi_foto_btn.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.fotografija), null, null, null);
		postavi_foto_btn.setText("Dodaj fotografiju");
		bitmapdata = null;
		
	}
	
	private void reset_lokacija()
	{
		lokacija_rucna = "";
		normalna_lokacija = "";
		lokacija_btn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.lokacija), null, null, null);
		lokacija_btn.setText("Prijavi \n lokaciju");
	}
	
	
	@Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
	{
		System.out.println("" + view.toString());
		
		
		
	}
	
	@Override public void onNothingSelected(AdapterView<?> adapterView)
	{
		
		
	}
	
	/*
	    image rotate
	 */
	
	private class GalleryPhotoTask extends AsyncTask<Uri, Void, String>
	{
		
		
		/**
		 * Decodes the gallery image through the content resolver and passes it to
		 * Utils.modifyOrientation with its source URI. It then stores JPEG bytes at quality 50
		 * along with a MIME type and file name taken from the URI path. An image that can't be read
		 * or decoded gives null, and onPostExecute then clears the photo.
		 */
		@Override protected String doInBackground(Uri... params)
		{
			System.out.println("background thread");
			
			
			try
			{
				
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), params[0]);
				
				
				
				
				Bitmap image = Utils.modifyOrientation(bitmap, params[0], context);
				
				
				File f = new File(params[0].getPath());
				file = Uri.fromFile(f);
				// The MIME type comes from the path's extension through MimeTypeMap. If no type is
				// found, it defaults to image/jpeg.
				content_type = getMimeType(f.getPath());
				
				file_path = f.getAbsolutePath();
				
				
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.JPEG, 50, stream);
				bitmapdata = stream.toByteArray();
				
				
				if (content_type == null)
					content_type = "image/jpeg";
				
				// The name is the last path segment, or "img.jpg" when that segment has no dot,
				// for example a path ending in /media/1234.
				image_name_path = file_path.substring(file_path.lastIndexOf("/") + 1);
				
				if (!image_name_path.contains("."))
					image_name_path = "img.jpg";
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
			
			
			return "";
		}
		
		@Override protected void onPreExecute()
		{
			
			ucitavanje_slike = new ProgressDialog(context);
			ucitavanje_slike.setTitle("Učitavanje fotografije");
			ucitavanje_slike.setMessage("Molimo sačekajte...");
			ucitavanje_slike.setCancelable(false);
			ucitavanje_slike.show();
		}
		
		@Override protected void onPostExecute(String file_uri)
		{
			System.out.println("executed  = done ");
			// Clearing entered here, on the main thread, ends the window in which a new photo
			// event is ignored. block stays set.
			entered = false;
			
			ucitavanje_slike.dismiss();
			
			if (file_uri == null)
			{
				reset_fotografija();
				return;
			}
			
			postavi_foto_btn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.fotografija_filled), null, null, null);
			postavi_foto_btn.setText("Fotografija izabrana");
			
		}
		
		@Override protected void onProgressUpdate(Void... values)
		{
		}
	}
	
	
	
	
	private class CameraPhotoTask extends AsyncTask<Uri, Void, String>
	{
		
		
		
		/**
		 * Reads the photo the camera wrote to file, turns it upright from its EXIF orientation and
		 * stores JPEG bytes at quality 67.
		 */
		@Override protected String doInBackground(Uri... params)
		{
			System.out.println("background thread");
			
			
			
			
			File f = new File(file.getPath());
			
			String file_path = f.getAbsolutePath();
			content_type = getMimeType(f.getPath());
			if (content_type == null)
				content_type = "image/jpeg";
			
			// For camera photos, the image name is the full absolute path. It is used both to open
			// the file here and as the upload name.
			image_name_path = file_path;
			
			
			
			
			/*

otvaranje slike sa kamere


 */
			
			
			
			
			ExifInterface ei = null;
			// Stays -1 if the EXIF data cannot be read, in which case no rotation is applied.
			int orientation = -1;
			
			try
			{
				ei = new ExifInterface(image_name_path);
				
				orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The file is decoded at reduced size with a 16-bit pixel format, which cuts memory
			// use compared with a full-size ARGB decode.
			options.inSampleSize = 3;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeFile(image_name_path, options);
			
			
			
			
			
			
			// Only the 90, 180 and 270 EXIF orientations are rotated. Every other value keeps the
			// bitmap as decoded.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				bitmap = Utils.rotate(bitmap, 90f);
			
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				bitmap = Utils.rotate(bitmap, 180f);
			
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				bitmap = Utils.rotate(bitmap, 270f);
			
			
			
			
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 67, stream);
			bitmapdata = stream.toByteArray();
			
			return "";
		}
		
		@Override protected void onPreExecute()
		{
			
			ucitavanje_slike = new ProgressDialog(context);
			ucitavanje_slike.setTitle("Učitavanje fotografije");
			ucitavanje_slike.setMessage("Molimo sačekajte...");
			ucitavanje_slike.setCancelable(false);
			ucitavanje_slike.show();
			
		}
		
		@Override protected void onPostExecute(String file_uri)
		{
			System.out.println("executed  = done ");
			// Same completion steps as the gallery task for a photo it read: entered is cleared,
			// the dialog is dismissed and the photo button is marked as filled.
			entered = false;
			ucitavanje_slike.dismiss();
			
			postavi_foto_btn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.fotografija_filled), null, null, null);
			postavi_foto_btn.setText("Fotografija izabrana");
			
		}
		
		@Override protected void onProgressUpdate(Void... values)
		{
		}
	}
	
	
	/*
		mime
	 */
	private String getMimeType(String url)
	{
		// getFileExtensionFromUrl reads the extension from the text of the path. A path with no
		// extension yields no type, and the callers then default to image/jpeg.
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		
		
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}
	
	
	
	private File getOutputMediaFile()
	{
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "OzonApp");
		if (!mediaStorageDir.exists())
		{
			// Returns null if the Pictures/OzonApp folder is missing and cannot be created.
			if (!mediaStorageDir.mkdirs())
			{
				return null;
			}
		}
		
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile;
		String mImageName = "IMG_" + timeStamp + ".jpg";
		
		mediaFile = new File(mediaStorageDir.getPath() + File.separator +
				mImageName);
		return mediaFile;
	}
	
	
	
	
	
	
	
}
