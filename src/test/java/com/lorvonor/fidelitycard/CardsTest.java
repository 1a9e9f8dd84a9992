/*
 * Drives the card screens end to end under Robolectric, starting with AppTest.start and reaching
 * fragments through AppTest.shown. Helpers tap list rows, read cell names, click menu items and
 * fill the edit screen, and decode reads the saved barcode images back with zxing. A camera
 * preview frame is built by hand and fed to CameraTestActivity through the shadow camera, and the
 * scanner's result is handed to the main activity to check the round trip. Rows are seeded with
 * databaseHelper before start so the grids see them.
 */
package com.lorvonor.fidelitycard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The card screens from the app's start: the grid, a card's barcode, add, save, scan, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

	/**
	 * Built on the same application as the activity, so rows added here before start appear on the
	 * screens. The database starts empty in each test.
	 */
	databaseHelper dbh = new databaseHelper(RuntimeEnvironment.getApplication());
	MainActivity activity;

	@Before
	public void deviceFolders() {
		// A device has Android/data on its external storage; the app makes only its own folder in it.
		new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * performItemClick needs a view, so the adapter builds one for the position, and the position
	 * also serves as the id. The idle then commits the fragment change that the tap causes.
	 */
	static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/**
	 * Each cell is built from the adapter, so the names come from the adapter's data even for
	 * cells not on screen.
	 */
	static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView1)).getText().toString());
		return names;
	}

	/**
	 * clickMenuItem sends the id through the activity's option handling, which reaches fragments
	 * such as mainTab.
	 */
	void menu(int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	/** Add, then template p: the edit screen of a new card, its help overlay dismissed. */
	edit_fragment newCard(int template) {
		menu(R.id.action_add);
		tap(AppTest.shown(activity, list_fragment.class).getListView(), template);
		// The edit screen opens with a help dialog that a tap on its overlay closes; it is closed
		// here before the card is filled.
		ShadowDialog.getLatestDialog().findViewById(R.id.overlayLayout).performClick();
		return AppTest.shown(activity, edit_fragment.class);
	}

	/**
	 * The format is a spinner position, not a type string. As the toasts and decoded images show,
	 * 0 gives EAN-13, 1 Code 128, 2 EAN-8 and 4 Interleaved 2 of 5.
	 */
	edit_fragment fill(edit_fragment edit, String name, int format, String number, String note) {
		edit.cardName_et.setText(name);
		edit.spinner.setSelection(format);
		edit.barcode.setText(number);
		edit.note_et.setText(note);
		return edit;
	}

	static Result decode(Bitmap image) {
		// A null bitmap, as decodeFile gives for an unreadable file, throws here, before the try.
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))));
		} catch (Exception e) {
			// Null when no barcode is found, so a later getBarcodeFormat call on it throws.
			return null;
		}
	}

	@Test
	public void gridShowsTheCardsAndATapShowsThatCardsBarcode() {
		dbh.addData("Monoprix", "12345678", "gold member", "9", "/nowhere.jpg");
		dbh.addData("Auchan", "5901234123457", "", "0", "/nowhere.jpg");
		activity = AppTest.start();
		GridView grid = (GridView) AppTest.shown(activity, mainTab.class).getView();
		// Monoprix was added first but Auchan is listed first, because lists come back sorted by
		// name; position 1 is therefore Monoprix.
		assertEquals(Arrays.asList("Auchan", "Monoprix"), names(grid));
		tap(grid, 1);
		barCodeDisplay display = AppTest.shown(activity, barCodeDisplay.class);
		assertEquals("12345678", ((TextView) display.getView().findViewById(R.id.barcode_tv)).getText().toString());
		assertEquals("gold member", ((TextView) display.getView().findViewById(R.id.Note)).getText().toString());
		// Showing a card puts its name in place of the first tab's title.
		assertEquals("Monoprix", ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getPageTitle(0));
	}

	@Test
	public void homeOnTheBarcodeReturnsToTheTabs() {
		dbh.addData("Auchan", "5901234123457", "", "0", "/nowhere.jpg");
		activity = AppTest.start();
		// Opens the display directly at position 0, without a grid tap.
		activity.onBarCodeDisplay(0);
		idle();
		// android.R.id.home is the action bar's Up item.
		menu(android.R.id.home);
		assertNotNull(AppTest.shown(activity, mainTab.class));
		assertNull(AppTest.shown(activity, barCodeDisplay.class));
	}

	@Test
	public void acceptStoresANewCardWithItsBarcodeImage() {
		activity = AppTest.start();
		menu(R.id.action_add);
		ListView templates = AppTest.shown(activity, list_fragment.class).getListView();
		// Twelve templates, at positions 0 to 11; position 1 comes with the name Carrefour filled
		// in.
		assertEquals(12, templates.getCount());
		tap(templates, 1);
		Dialog overlay = ShadowDialog.getLatestDialog();
		assertTrue(overlay.isShowing());
		overlay.findViewById(R.id.overlayLayout).performClick();
		assertFalse(overlay.isShowing());
		edit_fragment edit = AppTest.shown(activity, edit_fragment.class);
		assertEquals("Carrefour", edit.cardName_et.getText().toString());
		edit.barcode.setText("5901234123457");
		edit.note_et.setText("blue card");
		menu(R.id.action_accept);
		assertEquals(Arrays.asList("Carrefour"), names((GridView) AppTest.shown(activity, mainTab.class).getView()));
		assertEquals("blue card", dbh.getNote("Carrefour"));
		// The stored type is "1", the position of the tapped template, not a barcode format code.
		assertEquals("1", dbh.getType("Carrefour"));
		// Decoding the saved file shows that the image holds the number in the chosen format.
		Result image = decode(BitmapFactory.decodeFile(dbh.getBarcode_link("Carrefour")));
		assertEquals(BarcodeFormat.EAN_13, image.getBarcodeFormat());
		assertEquals("5901234123457", image.getText());

		// Spinner position 1 gives Code 128, which takes the letters, space and slash that EAN
		// formats refuse.
		fill(newCard(11), "Gym", 1, "MEMBER 42/B", "");
		menu(R.id.action_accept);
		image = decode(BitmapFactory.decodeFile(dbh.getBarcode_link("Gym")));
		assertEquals(BarcodeFormat.CODE_128, image.getBarcodeFormat());
		assertEquals("MEMBER 42/B", image.getText());
		assertEquals(Arrays.asList("Carrefour", "Gym"), dbh.getcardname());
	}

	@Test
	public void acceptRefusesAnEmptyNameAWrongLengthOrASavedNameAndCancelStoresNothing() {
		dbh.addData("Lidl", "12345678", "", "8", null);
		activity = AppTest.start();
		edit_fragment edit = newCard(1);
		// Each row holds a name, a spinner position, a number and the expected toast. "LIDL"
		// clashes with the saved Lidl because names compare in any case. 5901234123458 has 13
		// digits but a wrong check digit, so only the image writer refuses it. An empty Code 128
		// cannot be encoded either.
		String[][] refused = { { "", "0", "5901234123457", "The card name is empty" },
				{ "Dia", "0", "590123412345", "EAN13 needs 13 digits" },
				{ "Dia", "2", "1234567", "EAN8 needs 8 digits" },
				{ "Dia", "4", "12345", "Interleaved 2 of 5 needs an even number of digits" },
				{ "LIDL", "0", "5901234123457", "A card with this name is already saved: enter a new card name" },
				{ "Dia", "0", "5901234123458", "The barcode image could not be made" },
				{ "Dia", "1", "", "The barcode image could not be made" } };
		for (String[] card : refused) {
			fill(edit, card[0], Integer.parseInt(card[1]), card[2], "");
			menu(R.id.action_accept);
			assertEquals(card[3], ShadowToast.getTextOfLatestToast());
			// After each refusal the edit screen stays open with its fields, ready for the next
			// row.
			assertNotNull(AppTest.shown(activity, edit_fragment.class));
		}
		fill(edit, "Dia", 0, "5901234123457", "");
		menu(R.id.action_cancel);
		assertNotNull(AppTest.shown(activity, mainTab.class));
		// Cancel stores nothing: only the seeded Lidl remains.
		assertEquals(Arrays.asList("Lidl"), dbh.getcardname());
	}

	/** A camera preview frame (NV21) of the preview's size that shows the given barcode. */
	static byte[] frame(CameraTestActivity scanner, BarcodeFormat format, String text) throws Exception {
		// The preview size is read from the camera the scanner opened, so the frame matches what
		// onPreviewFrame decodes.
		android.hardware.Camera.Size size = scanner.camera.getParameters().getPreviewSize();
		// NV21 holds width*height luminance bytes followed by half as many interleaved colour
		// bytes; a 640x480 preview gives 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 is the neutral colour value in YUV; only the luminance plane is overwritten below,
		// so the colour bytes keep it.
		Arrays.fill(frame, (byte) 128);
		// A null format leaves code null and the whole frame white. Otherwise the code is
		// requested width-40 wide and height/2 high, which is 600x240 for a 640x480 preview.
		BitMatrix code = format == null ? null : new MultiFormatWriter().encode(text, format, size.width - 40, size.height / 2);
		// Luminance 0 (black) where a bit of the code is set inside its box, offset 20 across and
		// height/4 down, and 255 (white) elsewhere. At 640x480 the box spans x 20 to 619 and y 120
		// to 359.
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = code != null && x >= 20 && y >= size.height / 4 && x - 20 < code.getWidth()
						&& y - size.height / 4 < code.getHeight() && code.get(x - 20, y - size.height / 4) ? 0 : (byte) 255;
		return frame;
	}

	static CameraTestActivity scanner(Intent intent) {
		// Granting the permission before setup lets onResume open the camera instead of asking, so
		// scanner.camera is set.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		// setup runs create, start and resume, so the returned scanner holds an open camera.
		return Robolectric.buildActivity(CameraTestActivity.class, intent).setup().get();
	}

	@Test
	public void scanFillsTheNumberAndTheTypeAndTheSaveWritesThatFormat() throws Exception {
		activity = AppTest.start();
		// Template 4 opens a new card named Dia, the name under which the saved image is looked up
		// later.
		edit_fragment edit = newCard(4);
		edit.getView().findViewById(R.id.bar_iv).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CameraTestActivity.class.getName(), started.intent.getComponent().getClassName());
		// A fragment's request goes through the activity with the fragment's index in the upper 16
		// bits, so only the low 16 bits hold the code the edit screen asked with.
		assertEquals(941, started.requestCode & 0xffff);
		CameraTestActivity scanner = scanner(started.intent);
		// One frame with a readable EAN-8 is enough for the scanner to decode it, set its result
		// and finish.
		shadowOf(scanner.camera).invokePreviewCallback(frame(scanner, BarcodeFormat.EAN_8, "96385074"));
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		Intent result = shadowOf(scanner).getResultIntent();
		assertEquals("8", result.getStringExtra("type"));
		// receiveResult delivers the scanner's result to the activity, which passes it on to the
		// edit screen.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertEquals("96385074", edit.barcode.getText().toString());
		// The type "8" selects the EAN8 spinner entry, and accept then writes the image in that
		// format.
		assertEquals("EAN8", edit.spinner.getSelectedItem());
		menu(R.id.action_accept);
		Result image = decode(BitmapFactory.decodeFile(dbh.getBarcode_link("Dia")));
		assertEquals(BarcodeFormat.EAN_8, image.getBarcodeFormat());
		assertEquals("96385074", image.getText());
	}

	@Test
	public void scannerGoesOnPastAFrameWithoutABarcodeAndBackReturnsNothing() throws Exception {
		CameraTestActivity scanner = scanner(new Intent());
		ShadowCamera camera = shadowOf(scanner.camera);
		// A frame with no code raises NotFoundException inside the scanner, which ignores it and
		// waits for the next frame.
		camera.invokePreviewCallback(frame(scanner, null, null));
		assertFalse(scanner.isFinishing());
		camera.invokePreviewCallback(frame(scanner, BarcodeFormat.CODE_39, "CARD42"));
		assertEquals("39", shadowOf(scanner).getResultIntent().getStringExtra("type"));
		assertEquals("CARD42", shadowOf(scanner).getResultIntent().getStringExtra("result"));
		// A decode releases the camera at once, not only on pause.
		assertTrue(camera.isReleased());

		scanner = scanner(new Intent());
		// Back finishes with no result set, so the default RESULT_CANCELED stays.
		scanner.onBackPressed();
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
	}

	/** Edit, then the card at position i of the edit/delete grid. */
	edit_fragment editCard(int i) {
		menu(R.id.action_edit);
		tap((GridView) AppTest.shown(activity, EditDeleteGridview.class).getView(), i);
		return AppTest.shown(activity, edit_fragment.class);
	}

	@Test
	public void editStoresANewNoteOrANewNameButNotAnotherCardsName() {
		dbh.addData("Lidl", "4006381333931", "", "8", "/lidl.jpg");
		dbh.addData("Auchan", "5901234123457", "", "0", "/auchan.jpg");
		dbh.addData("Dia", "9780201379624", "old note", "4", "/dia.jpg");
		activity = AppTest.start();
		menu(R.id.action_edit);
		// The edit grid is sorted by name too, so position 1 is Dia.
		assertEquals(Arrays.asList("Auchan", "Dia", "Lidl"), names((GridView) AppTest.shown(activity, EditDeleteGridview.class).getView()));
		edit_fragment edit = editCard(1);
		assertEquals("Dia", edit.cardName_et.getText().toString());
		assertEquals("9780201379624", edit.barcode.getText().toString());
		assertEquals("old note", edit.note_et.getText().toString());
		edit.note_et.setText("new note");
		menu(R.id.action_accept);
		assertNotNull(AppTest.shown(activity, mainTab.class));
		assertEquals("new note", dbh.getNote("Dia"));
		// Changing only the note leaves the seeded image link unchanged.
		assertEquals("/dia.jpg", dbh.getBarcode_link("Dia"));

		edit = editCard(1);
		// lidl clashes with the saved Lidl in any case and is refused, so all names stay as they
		// were.
		edit.cardName_et.setText("lidl");
		menu(R.id.action_accept);
		assertEquals("A card with this name is already saved: enter a new card name", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Auchan", "Dia", "Lidl"), dbh.getcardname());
		// A new name with a new number is accepted: the row is renamed, keeps its type 4 and gets
		// an image of the new number.
		edit.cardName_et.setText("Dia Gold");
		edit.barcode.setText("9780306406157");
		menu(R.id.action_accept);
		assertEquals(Arrays.asList("Auchan", "Dia Gold", "Lidl"), dbh.getcardname());
		assertEquals("4", dbh.getType("Dia Gold"));
		assertEquals("9780306406157", decode(BitmapFactory.decodeFile(dbh.getBarcode_link("Dia Gold"))).getText());
		// Changing only the spinner to position 1 rewrites the image as Code 128 under the same
		// name.
		editCard(1).spinner.setSelection(1);
		menu(R.id.action_accept);
		assertEquals(BarcodeFormat.CODE_128, decode(BitmapFactory.decodeFile(dbh.getBarcode_link("Dia Gold"))).getBarcodeFormat());
	}

	@Test
	public void longPressDeletesThatCardOnlyOnceConfirmed() {
		dbh.addData("Lidl", "4006381333931", "", "8", null);
		dbh.addData("Auchan", "5901234123457", "", "0", null);
		dbh.addData("Dia", "9780201379624", "", "4", null);
		activity = AppTest.start();
		menu(R.id.action_edit);
		GridView grid = (GridView) AppTest.shown(activity, EditDeleteGridview.class).getView();
		// The listener is called directly with a null view, which the fragment never reads;
		// position 1 is Dia in name order.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		// Cancel has no listener, so nothing is deleted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(3, dbh.getListCount());
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("Auchan", "Lidl"), dbh.getcardname());
		// The grid shows the change because the fragment sets a new adapter after deleting.
		assertEquals(Arrays.asList("Auchan", "Lidl"), names(grid));
	}
}
