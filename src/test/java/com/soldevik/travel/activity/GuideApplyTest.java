/*
 * Walks a fresh tourist through applying to become a guide, starting from Mine's certification
 * entry. The form has a basics tab (avatar, photo, sex, age, language) and a more tab (name, job,
 * hometown, city, car, documents). Submitting the basics moves the form to the second tab. On that
 * tab, submit() expects a specific refusal toast at each step that is still missing. Uploads go
 * through upload(), which waits until the image's tag holds a new object name, and documents()
 * does the same on the identification screen and then returns to the form.
 */
package com.soldevik.travel.activity;

import static com.soldevik.travel.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldevik.travel.R;
import com.soldevik.travel.TestApp;
import com.soldevik.travel.fragment.EditProfileBasicsFragment;
import com.soldevik.travel.fragment.EditProfileMoreFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class GuideApplyTest {

    @BeforeClass
    public static void backend() {
        TestApp.backend();
    }

    @Test
    public void touristAppliesToBecomeAGuide() throws Exception {
        // The "1390" prefix differs from the "1393" of the other test here and the "1392" of the
        // profile test, so no two of these tests share a phone number.
        TestApp.login(String.format("1390%07d", System.nanoTime() % 10000000));
        View mine = TestApp.mine(TestApp.startMain());
        EditProfileActivity form = apply(mine);
        View basics = TestApp.fragmentView(form, EditProfileBasicsFragment.class);
        // For the avatar, the tapped view is also the one that carries the uploaded name.
        upload(form, basics.findViewById(R.id.avatar), basics.findViewById(R.id.avatar));
        upload(form, basics.findViewById(R.id.tv_photo), basics.findViewById(R.id.photo));
        assertEquals(View.VISIBLE, basics.findViewById(R.id.photo).getVisibility());
        click(basics.findViewById(R.id.tv_sex));
        TestApp.pickInDialog(0);
        TestApp.pickNumber(basics.findViewById(R.id.tv_age), 30);
        click(basics.findViewById(R.id.tv_language));
        TestApp.pickInDialog(1);
        TestApp.pressOk();
        // A complete basics page is not finished on submit; instead the form switches to tab 1.
        click(form.findViewById(R.id.btn_submit));
        TabLayout tabs = form.findViewById(R.id.tabLayout);
        TestApp.waitFor(() -> tabs.getSelectedTabPosition() == 1);

        View more = TestApp.fragmentView(form, EditProfileMoreFragment.class);
        // An empty more page is refused with editprofile_isNull.
        submit(form, R.string.editprofile_isNull);
        TestApp.edit(form, more.findViewById(R.id.edit_realname), "Ken Sato");
        TestApp.edit(form, more.findViewById(R.id.edit_jobs), "Interpreter");
        TestApp.edit(form, more.findViewById(R.id.edit_hometown), "Nara");
        click(more.findViewById(R.id.tv_city));
        SelectCityActivity cities = TestApp.startNext(SelectCityActivity.class);
        // Cities are picked by row text: first the country, then the city in that country's list.
        clickRow(cities.findViewById(R.id.recycler_view_area), "Japan");
        clickRow(cities.findViewById(R.id.recycler_view_city), "Kyoto");
        TestApp.handBack(form, cities);
        click(more.findViewById(R.id.tv_car));
        TestApp.pickInDialog(0);
        // With every field filled except the documents, the refusal changes to hint1.
        submit(form, R.string.editprofile_identification_hint1);

        String passport = documents(form, more.findViewById(R.id.tv_identification), R.id.image_passport);
        // the prompt goes and the passport shows, to be tapped for the next document
        assertEquals(View.VISIBLE, more.findViewById(R.id.image_passport).getVisibility());
        // With only the passport uploaded, the refusal is hint2, so a second document is still
        // required.
        submit(form, R.string.editprofile_identification_hint2);
        documents(form, more.findViewById(R.id.image_passport), R.id.image_diploma);
        click(form.findViewById(R.id.btn_submit));
        TestApp.waitFor(form::isFinishing);
        assertEquals("Your application has been submitted and is waiting for review", ShadowToast.getTextOfLatestToast());
        // The passport's object name has to exist under the backend's "chujing/" path.
        HttpURLConnection head = (HttpURLConnection) new URL(TestApp.backend().url() + "chujing/" + passport).openConnection();
        head.setRequestMethod("HEAD");
        assertEquals(200, head.getResponseCode());

        click(mine.findViewById(R.id.tv_certification));
        // A second tap on certification only toasts that the review is in progress, and the toast
        // may come after the tap returns.
        TestApp.waitFor(() -> mine.getContext().getString(R.string.mine_toast_authing).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theGuidePageRefusesAnIncompleteProfile() {
        TestApp.login(String.format("1393%07d", System.nanoTime() % 10000000));
        EditProfileActivity form = apply(TestApp.mine(TestApp.startMain()));
        ((TabLayout) form.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Jumping to the second tab without filling the basics is refused with isNull1.
        submit(form, R.string.editprofile_isNull1);
    }

    private static EditProfileActivity apply(View mine) {
        click(mine.findViewById(R.id.tv_certification));
        // startNext is called only after an activity start has been queued.
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return TestApp.startNext(EditProfileActivity.class);
    }

    /** Submits the guide page, which the app refuses with the message. */
    private static void submit(EditProfileActivity form, int message) {
        click(form.findViewById(R.id.btn_submit));
        assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
        // A refused submit leaves the form open.
        assertEquals(false, form.isFinishing());
    }

    /** Opens the documents screen, uploads one document, goes back; returns its object name. */
    private static String documents(EditProfileActivity form, View opener, int document) throws Exception {
        click(opener);
        IdentificationActivity identification = TestApp.startNext(IdentificationActivity.class);
        View image = identification.findViewById(document);
        String name = upload(identification, image, image);
        click(identification.findViewById(R.id.btn_back));
        TestApp.handBack(form, identification);
        return name;
    }

    /** Picks a gallery photo through the view's sheet and waits until its upload names the image. */
    private static String upload(Activity host, View opener, View image) throws Exception {
        Object before = image.getTag();
        click(opener);
        TestApp.pickPhoto(host);
        // The wait compares against the tag from before the tap, so an image that already has a
        // name still waits for the new one.
        TestApp.waitFor(() -> image.getTag() != null && !image.getTag().equals(before));
        return image.getTag().toString();
    }

    private static void clickRow(RecyclerView list, String text) {
        TestApp.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        View row = TestApp.row(list, text);
        // A missing row fails with the text that was looked for.
        if (row == null) throw new AssertionError("no row " + text);
        click(row);
    }
}
