/*
 * Checks that each magazine handler fills its form from XML run through XmlParse.parse. Each test
 * builds a document, parses it with a handler bound to a new form, and then reads the form's lists
 * and fields. The tests show that the list a book lands in depends on the section element around
 * it, and that counts and page numbers stay strings.
 */
package com.valrario.android.news.parse;

import static org.junit.Assert.assertEquals;

import com.valrario.android.news.bean.WMBook;
import com.valrario.android.news.form.BookDetailForm;
import com.valrario.android.news.form.HotForm;
import com.valrario.android.news.form.SearchAndroidDetailForm;
import com.valrario.android.news.form.SearchHotForm;
import com.valrario.android.news.form.TopForm;
import com.valrario.android.news.form.TopPopForm;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The magazine handlers fill their forms, each parsed through XmlParse's namespace-aware SAX parser. */
public class MagazineHandlersTest {

	/**
	 * Builds the smallest book element with an id, a name and the cover "c<id>.jpg"; for example,
	 * book(2, "知音") gives cover c2.jpg, which the pop test checks.
	 */
	private static String book(int id, String name) {
		return "<book><book_id>" + id + "</book_id><mag_name>" + name + "</mag_name><cover>c" + id + ".jpg</cover></book>";
	}

	/**
	 * The size is checked first, so a missing or extra book fails before indexing; with no names
	 * it asserts that the list is empty.
	 */
	private static void assertBooks(List<WMBook> books, String... names) {
		assertEquals(names.length, books.size());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], books.get(i).getMag_name());
		}
	}

	@Test
	public void hotSortsBooksBySection() {
		HotForm form = new HotForm();
		// The same book markup goes to hotbooks under readhot and to downbooks under downhot, so
		// the handler must track which section it is in.
		XmlParse.parse("<root><readhot>" + book(1, "读者") + "</readhot><downhot>" + book(2, "知音")
				+ "</downhot></root>", new HotXMLHandler(form));
		assertBooks(form.getHotbooks(), "读者");
		assertEquals("c1.jpg", form.getHotbooks().get(0).getCover());
		assertBooks(form.getDownbooks(), "知音");
		// assertBooks calls size(), so this passes only if the form gives an empty list, not null,
		// when no point section appears.
		assertBooks(form.getPointbooks());
	}

	@Test
	public void bookDetailHoldsTheBookAndBothLists() {
		BookDetailForm form = new BookDetailForm();
		// The lone book outside any list fills getBook, while the books under connect and sametype
		// go to their own lists in document order.
		XmlParse.parse("<root><book><book_id>1</book_id><mag_name>读者</mag_name><dec>月刊</dec><price>5.5</price></book>"
				+ "<connect>" + book(2, "青年文摘") + book(3, "意林") + "</connect>"
				+ "<sametype>" + book(4, "知音") + book(5, "家庭") + "</sametype></root>", new BookDetailXMLHandler(form));
		// book_id becomes an Integer, dec is read through getDecs, and price becomes the Float
		// 5.5.
		assertEquals(Integer.valueOf(1), form.getBook().getId());
		assertEquals("月刊", form.getBook().getDecs());
		assertEquals(Float.valueOf(5.5f), form.getBook().getPrice());
		assertBooks(form.getConnects(), "青年文摘", "意林");
		assertBooks(form.getSametypes(), "知音", "家庭");
	}

	@Test
	public void searchDetailTakesBooksAndPaging() {
		SearchAndroidDetailForm form = new SearchAndroidDetailForm();
		// The paging values stay strings, as the asserts below on "3", "2" and "25" show.
		XmlParse.parse("<root><totalpage>3</totalpage><pagenum>2</pagenum><searchresultcount>25</searchresultcount>"
				+ "<books>" + book(1, "读者") + book(2, "知音") + "</books></root>", new SearchAndroidDetailXMLHandler(form));
		assertBooks(form.getBooks(), "读者", "知音");
		assertEquals("3", form.getTotalpage());
		assertEquals("2", form.getPagenum());
		assertEquals("25", form.getSearchresultcount());
	}

	@Test
	public void searchHotTakesItsBooks() {
		SearchHotForm form = new SearchHotForm();
		// Here the books sit directly under the root; search becomes an Integer on the first book
		// only, and the second book has none.
		XmlParse.parse("<hot><book><book_id>1</book_id><mag_name>读者</mag_name><search>9</search></book>"
				+ book(2, "知音") + "</hot>", new SearchHotXMLHandler(form));
		assertBooks(form.getBooks(), "读者", "知音");
		assertEquals(Integer.valueOf(9), form.getBooks().get(0).getSearch());
	}

	@Test
	public void topPopTakesTheCountAndBooks() {
		TopPopForm form = new TopPopForm();
		// todayupdatecount stays a string, and the books are direct children of pop, with covers
		// c1.jpg and c2.jpg.
		XmlParse.parse("<pop><todayupdatecount>7</todayupdatecount>" + book(1, "读者") + book(2, "知音") + "</pop>",
				new TopPopXMLHandler(form));
		assertEquals("7", form.getTodayupdatecount());
		assertBooks(form.getPopbooks(), "读者", "知音");
		assertEquals("c2.jpg", form.getPopbooks().get(1).getCover());
	}

	@Test
	public void topTakesBooksAndTypesWithTheirLists() {
		TopForm form = new TopForm();
		// type_name and type_mag_count go onto a WMBook in toptypes, while type_search_url and
		// typetodayupdatecount go into form lists that run parallel to it, index for index.
		XmlParse.parse("<root><pop>" + book(1, "读者") + "</pop><types><type><type_id>4</type_id><type_name>文摘</type_name>"
				+ "<type_search_url>search?t=4</type_search_url><type_mag_count>12</type_mag_count>"
				+ "<typetodayupdatecount>3</typetodayupdatecount></type></types></root>", new TopXMLHandler(form));
		assertBooks(form.getTopbooks(), "读者");
		WMBook type = form.getToptypes().get(0);
		assertEquals("文摘", type.getType_name());
		assertEquals("12", type.getTypecount());
		assertEquals("search?t=4", form.getType_search_urls().get(0));
		assertEquals("3", form.getToptypetodayupdatecounts().get(0));

		// A type with empty counts keeps its place in the parallel lists.
		form = new TopForm();
		// A self-closing element and an empty one must each add "" rather than be skipped;
		// otherwise index 1 would no longer pair with the second type.
		XmlParse.parse("<types><type><type_mag_count/><typetodayupdatecount></typetodayupdatecount></type><type>"
				+ "<type_mag_count>5</type_mag_count><typetodayupdatecount>1</typetodayupdatecount></type></types>", new TopXMLHandler(form));
		assertEquals(Arrays.asList("", "5"), form.getToptype_mag_counts());
		assertEquals(Arrays.asList("", "1"), form.getToptypetodayupdatecounts());
	}
}
