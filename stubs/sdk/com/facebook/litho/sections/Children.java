// Stand-in for Litho Sections' Children (~2018 API): what a section's createChildren returns. The callers only
// pass it through, so it carries nothing here.
package com.facebook.litho.sections;

public class Children {
}
