/*
 * Registers the dialog detector's single issue with lint and declares lint API level 8.
 */
package com.zalmelix.lintrules

import com.android.tools.lint.detector.api.Issue

class IssueRegistry : com.android.tools.lint.client.api.IssueRegistry() {

    override val issues: List<Issue> get() {
    return listOf<Issue>(DialogShowDetector.ISSUE)
    }
    override val api = 8
}
