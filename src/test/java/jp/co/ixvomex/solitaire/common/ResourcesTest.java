/*
 * Walks the three icon id arrays in Constant and checks that each id resolves to a drawable
 * resource that loads. An id that no longer matches the resource table fails here.
 */
package jp.co.ixvomex.solitaire.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numeric resource ids written in the code resolve to the resources pinned in public.xml. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void backgroundIconsAreDrawables() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (int[] ids : new int[][] { Constant.cardBackIcons, Constant.cardBackIconsAlt, Constant.highlightIcons }) {
			for (int id : ids) {
				// The type name check catches an id that now points at another kind of resource.
				assertEquals("drawable", res.getResourceTypeName(id));
				assertNotNull(res.getDrawable(id, null));
			}
		}
	}
}
