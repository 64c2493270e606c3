/*
 * Robolectric tests of DBManager against its bundled data: books with chapters and advices,
 * purchases by SKU, list and shop rows, search, body parts, tests with progress, sliders and the
 * reminder sequence. Every test gets the singleton and opens it in setUp and closes it in
 * tearDown, so writes made in a test are seen by its later reads. Several tests change stored
 * data, such as favourites, purchases, progress and sliders, and then read it back through other
 * queries.
 */
package com.garsarel.komarovskiy.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.garsarel.komarovskiy.data.AdviceData;
import com.garsarel.komarovskiy.data.BookData;
import com.garsarel.komarovskiy.data.BookListItem;
import com.garsarel.komarovskiy.data.ChapterData;
import com.garsarel.komarovskiy.data.ShopData;
import com.garsarel.komarovskiy.data.Slider;
import com.garsarel.komarovskiy.data.TestAnswer;
import com.garsarel.komarovskiy.data.TestItem;
import com.garsarel.komarovskiy.data.TestListItem;
import com.garsarel.komarovskiy.data.TestQuestion;
import com.garsarel.komarovskiy.loaders.LibraryMainListDataLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    /**
     * SKU of book 3034, and one that getBookIdBySku maps to book 3039.
     */
    private static final String SKU_3034 = "com.garsarel.komarovskiy.b3034";
    private static final String SKU_AUDIO = "com.garsarel.komarovskiy.a1";

    private Context context;
    private DBManager db;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        db = DBManager.getInstance(context);
        db.open();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void allBooksCarryChaptersAdvicesBoughtFlagsRatesAndFavourites() {
        // getInstance hands back the same manager for the same context.
        assertSame(db, DBManager.getInstance(context));
        // Advice 7 is marked before reading, so getAllBooks must carry the flag.
        db.setAdviceInFavorites(7, true);

        LinkedHashMap<Integer, BookData> books = db.getAllBooks();
        // Keys come in display order, 3041 first, which the LinkedHashMap keeps.
        assertEquals(Arrays.asList(3041, 3034, 3035, 3036, 3037, 3038, 3039, 5124, 5383), new ArrayList<>(books.keySet()));
        // Book 3041 is bought from the start, while 3034 is not.
        assertEquals(1, books.get(3041).getKupil());
        assertEquals(0, books.get(3034).getKupil());
        assertTrue(books.get(3039).getChaptersBook().isEmpty());

        ChapterData runnyNose = books.get(3035).getChaptersBook().get(4);
        assertEquals(0, runnyNose.getKupil());
        assertEquals(80, (int) runnyNose.getRate());
        assertEquals("ОРЗ: руководство для здравомыслящих родителей", runnyNose.getBookName());
        // The chapter's advices keep their order, 7 then 8.
        assertEquals(Arrays.asList(7, 8), new ArrayList<>(runnyNose.getCouncils().keySet()));
        assertTrue(runnyNose.getCouncils().get(7).isInFavorites());
        assertFalse(runnyNose.getCouncils().get(8).isInFavorites());
        // Chapters of a bought book are bought too, and advice 23 is a favourite in the seeded
        // data.
        assertEquals(1, books.get(3041).getChaptersBook().get(12).getKupil());
        assertTrue(books.get(3041).getChaptersBook().get(12).getCouncils().get(23).isInFavorites());
        assertEquals(0, (int) books.get(3034).getChaptersBook().get(3).getRate());

        AdviceData firstAdvice = books.get(3034).getChaptersBook().get(1).getCouncils().get(1);
        assertTrue(firstAdvice.isShowSoska());
        assertTrue(firstAdvice.getDescriptionString().contains("Пупочную ранку"));

        db.setAdviceInFavorites(7, false);
        assertFalse(db.getAllBooks().get(3035).getChaptersBook().get(4).getCouncils().get(7).isInFavorites());

        // The chapter holding advice 8 comes back with the asked advice first, then the others: 8
        // then 7.
        ChapterData byAdvice = db.getAdviceById("8");
        assertEquals(Arrays.asList(8, 7), new ArrayList<>(byAdvice.getCouncils().keySet()));
        assertEquals(4, byAdvice.getId());
        assertEquals(3035, byAdvice.getBookId());
    }

    @Test
    public void buyingBySkuAndBuyingAllChangeWhatIsBought() {
        assertTrue(db.getBookSkusAvailableForPurchase().containsAll(Arrays.asList(SKU_3034, SKU_AUDIO)));
        // Eight SKUs for sale out of nine books, since 3041 is already bought.
        assertEquals(8, db.getBookSkusAvailableForPurchase().size());
        assertFalse(db.checkAllBuyed());
        assertFalse(db.checkIsPurchasedBook(SKU_3034));
        assertEquals(3034, db.getBookIdBySku(SKU_3034));
        assertEquals(3039, db.getBookIdBySku(SKU_AUDIO));
        // An unknown SKU gives -2.
        assertEquals(-2, db.getBookIdBySku("com.garsarel.komarovskiy.unknown"));

        // Buying a book marks its chapters bought, and buyBook with false undoes it.
        db.buyBook(SKU_3034, true);
        assertTrue(db.checkIsPurchasedBook(SKU_3034));
        assertEquals(1, db.getAllBooks().get(3034).getChaptersBook().get(1).getKupil());
        assertFalse(db.checkAllBuyed());
        db.buyBook(SKU_3034, false);
        assertFalse(db.checkIsPurchasedBook(SKU_3034));

        // After buyAllBooks every row of the book list reports bought.
        db.buyAllBooks();
        assertTrue(db.checkAllBuyed());
        assertTrue(db.checkIsPurchasedBook(SKU_AUDIO));
        for (BookListItem item : db.getBooksForFragment()) {
            assertTrue(item.getBuyed());
        }
    }

    @Test
    public void bookAndShopRowsForTheLists() {
        ArrayList<BookListItem> rows = db.getBooksForFragment();
        assertEquals(9, rows.size());
        for (BookListItem row : rows) {
            // Only 3039 has type 2 and only 3041 starts bought.
            assertEquals(row.getBookId() == 3039 ? 2 : 1, row.getType());
            assertNotEquals(0, row.getImgId());
            assertEquals(row.getBookId() == 3041, row.getBuyed());
        }

        ArrayList<ShopData> kits = db.getShopFragment();
        assertEquals(4, kits.size());
        assertEquals(Arrays.asList("MiniPack", "MaxiPack", "ThermoKid", "Первый зуб"),
                Arrays.asList(kits.get(0).getName(), kits.get(1).getName(), kits.get(2).getName(), kits.get(3).getName()));
        for (ShopData kit : kits) {
            assertNotEquals(0, kit.getLogo());
            assertTrue(kit.getProducts().size() > 1);
        }
    }

    @Test
    public void searchFindsCyrillicWordsWhateverTheirCase() {
        // The same single hit comes back whatever the casing of the Cyrillic query.
        for (String query : new String[]{"сосудосуживающие", "СОСУДОСУЖИВАЮЩИЕ", "СосудоСуживающие"}) {
            ArrayList<ChapterData> hits = db.getAnswerForQueryLight(query);
            assertEquals(query, 1, hits.size());
            assertEquals(4, hits.get(0).getId());
            assertEquals(0, hits.get(0).getKupil());
            // Only the matching advice 8 is returned, not its sibling 7.
            assertEquals(Arrays.asList(8), new ArrayList<>(hits.get(0).getCouncils().keySet()));
        }
        // Hits in several books come as chapters in display order, each with its matching advices.
        ArrayList<Integer> chapterIds = new ArrayList<>();
        for (ChapterData chapter : db.getAnswerForQueryLight("НАСМОРК")) {
            chapterIds.add(chapter.getId());
        }
        // Chapters 13, 4 and 17 come in that order, and chapter 13 is bought.
        assertEquals(Arrays.asList(13, 4, 17), chapterIds);
        assertEquals(1, db.getAnswerForQueryLight("насморк").get(0).getKupil());
        // A word of the text only, typed in capitals.
        ArrayList<ChapterData> hits = db.getAnswerForQueryLight("СОЛЕВЫЕ");
        assertEquals(1, hits.size());
        assertEquals(Arrays.asList(7), new ArrayList<>(hits.get(0).getCouncils().keySet()));
        // A query of percent signs finds nothing rather than matching every row.
        assertTrue(db.getAnswerForQueryLight("%%%").isEmpty());

        // After updateTableToUpper a lowercase prefix still finds a match.
        db.updateTableToUpper();
        assertEquals(1, db.getAnswerForQueryLight("пупочн").size());
    }

    @Test
    public void bodyPartsTellBoyFromGirl() {
        assertEquals("Кожа", db.getBodyNameById(19));
        assertEquals("Все тело", db.getBodyNameById(20));
        assertEquals(13, db.getBodyParts().size());

        // Body part 11 yields advice 5 for a boy and 6 for a girl, read as the first advice of
        // each chapter.
        ArrayList<Integer> boy = firstAdviceIds(db.getAdviceForBodyId(11, true));
        ArrayList<Integer> girl = firstAdviceIds(db.getAdviceForBodyId(11, false));
        assertEquals(Arrays.asList(5), boy);
        assertEquals(Arrays.asList(6), girl);

        ArrayList<ChapterData> skin = db.getAdviceForBodyId(19, true);
        // Skin, id 19, lists five chapters, the first from "Здоровье ребенка".
        assertEquals(5, skin.size());
        assertEquals("Здоровье ребенка", skin.get(0).getBookName());
        // The whole body, id 20, for a girl includes advice 6 and leaves out 5.
        assertTrue(firstAdviceIds(db.getAdviceForBodyId(20, false)).contains(6));
        assertFalse(firstAdviceIds(db.getAdviceForBodyId(20, false)).contains(5));
    }

    @Test
    public void testsAreCompleteAndKeepTheirProgress() {
        ArrayList<TestListItem> tests = db.getAllTestData();
        // Three tests, each with questions, recommendations and book names, no result yet, and
        // exactly one correct answer per question.
        assertEquals(3, tests.size());
        for (TestListItem listItem : tests) {
            TestItem test = (TestItem) listItem;
            assertFalse(test.getTestQuestions().isEmpty());
            assertFalse(test.getTestRecommendations().isEmpty());
            assertFalse(test.getBookNames().isEmpty());
            assertEquals(0, test.getBestResult());
            for (TestQuestion question : test.getTestQuestions()) {
                int correct = 0;
                for (TestAnswer answer : question.getTestAnswers()) {
                    correct += answer.isCorrect() ? 1 : 0;
                }
                assertEquals(1, correct);
            }
        }
        TestItem first = (TestItem) tests.get(0);
        assertEquals(Arrays.asList("Лекарства", "ОРЗ: руководство для здравомыслящих родителей"), first.getBookNames());
        // The first recommendation of test 1 points at advice 19 in chapter 10 of book 3038.
        assertEquals(19, first.getTestRecommendations().get(0).getAdviceId());
        assertEquals(10, first.getTestRecommendations().get(0).getChapterId());
        assertEquals(3038, first.getTestRecommendations().get(0).getBookId());

        TestQuestion question = first.getTestQuestions().get(0);
        ArrayList<TestAnswer> answers = question.getTestAnswers();
        // shuffleAnswers reorders in place and keeps the same list object, which still holds three
        // answers.
        question.shuffleAnswers();
        assertSame(answers, question.getTestAnswers());
        assertEquals(3, answers.size());

        // Progress is written for the first test only, and the second stays at 0.
        db.setProgressOfTest(first.getId(), 2);
        assertEquals(2, ((TestItem) db.getAllTestData().get(0)).getBestResult());
        assertEquals(0, ((TestItem) db.getAllTestData().get(1)).getBestResult());
    }

    @Test
    public void updateSlidersReplacesTheStoredSliders() {
        LibraryMainListDataLoader loader = new LibraryMainListDataLoader(context);
        // The loader reads sliders from the database, which starts with two.
        assertEquals(2, loader.loadInBackground().getSliders().size());

        // One added slider, whose relative image path comes back prefixed with the image host.
        ArrayList<Slider> sliders = Slider.parseSliders("{\"list_ban\":{\"added\":[{\"id\":5,\"url_img\":\"/b/5.jpg\",\"jump\":\"23\",\"sort\":1,\"jump_type\":2}]}}");
        // updateSliders replaces the stored set, so one slider is left.
        db.updateSliders(sliders);
        ArrayList<Slider> stored = loader.loadInBackground().getSliders();
        assertEquals(1, stored.size());
        assertEquals(5, stored.get(0).getId());
        assertEquals("http://app.example/b/5.jpg", stored.get(0).getImageUrl());
        assertEquals("23", stored.get(0).getJumpValue());
        assertEquals(2, stored.get(0).getJumpTypeId());

        // An empty list clears every stored slider.
        db.updateSliders(new ArrayList<Slider>());
        assertTrue(loader.loadInBackground().getSliders().isEmpty());
    }

    @Test
    public void reminderSequenceEndsWithANonServiceIntent() {
        ArrayList<Integer> ids = new ArrayList<>();
        int id;
        // The loop ends when the sequence gives 0, which holds only if each pass moves it on.
        while ((id = db.getIdForNotification()) != 0) {
            ids.add(id);
            Intent intent = db.getDataForNotification(context, id);
            assertEquals("Service", intent.getStringExtra("caller"));
            assertEquals("com.garsarel.komarovskiy.activity.ActivityAdvice", intent.getComponent().getClassName());
            assertEquals(id, intent.getIntExtra("advice_id", -1));
            // "chapter_id" is the chapter that holds the advice.
            assertEquals(db.getAdviceById(String.valueOf(id)).getId(), intent.getIntExtra("chapter_id", -1));
            assertFalse(intent.getStringExtra("advice_name").isEmpty());
        }
        // Reminders come in the order 23, 7, 19, 1, 15, then stay at 0.
        assertEquals(Arrays.asList(23, 7, 19, 1, 15), ids);
        assertEquals(0, db.getIdForNotification());
        // Id 0 gives an intent whose caller is not "Service".
        assertNotEquals("Service", db.getDataForNotification(context, 0).getStringExtra("caller"));
    }

    /**
     * Collects the first advice id of each chapter, in chapter order.
     */
    private static ArrayList<Integer> firstAdviceIds(ArrayList<ChapterData> chapters) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (ChapterData chapter : chapters) {
            ids.add(chapter.getCouncils().keySet().iterator().next());
        }
        return ids;
    }
}
