/*
 * Flags calls named tag, format, show or dismiss when the resolved method belongs to
 * DialogFragment, Dialog or AlertDialog, and reports each one as a DialogShowDismiss warning. Lint
 * sends name-matched calls to visitMethodCall. That method filters them by owning class through
 * the evaluator and passes matches to reportUsage, and the companion's ISSUE ties the warning to
 * this detector.
 */
package com.zalmelix.lintrules

import com.android.tools.lint.client.api.JavaEvaluator
import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Detector
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.JavaContext
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity
import com.intellij.psi.PsiMethod
import java.util.EnumSet
import org.jetbrains.uast.UCallExpression

class DialogShowDetector : Detector(), Detector.UastScanner {


    /**
     * Lint sends only calls with these simple names to visitMethodCall. A matching name alone
     * never triggers a report, because the owning-class check must still pass.
     */
    override fun getApplicableMethodNames(): List<String> {
        return listOf<String>("tag", "format", "show", "dismiss")
    }

    override fun visitMethodCall(context: JavaContext, node: UCallExpression, method: PsiMethod) {

        super.visitMethodCall(context, node, method)

        val evaluator: JavaEvaluator = context.evaluator

        // A show call on an unrelated class is skipped, since the resolved method must be a member
        // of one of these three classes.
        if (evaluator.isMemberInClass(method, "androidx.fragment.app.DialogFragment") ||
                evaluator.isMemberInClass(method, "android.app.Dialog")
                || evaluator.isMemberInClass(method, "android.app.AlertDialog")

        ) {
            reportUsage(context, node, method)
        }


    }

    private fun reportUsage(context: JavaContext, node: UCallExpression, method: PsiMethod) {

        context.report(
            ISSUE, node,
            context.getCallLocation(node, true, true),
            "use safe check while showing and dismissing the Dialog")
    }


    companion object {

        @JvmField
        val ISSUE: Issue = Issue.create(
            id = "DialogShowDismiss",
            briefDescription = "Custom Lint Checks",
            explanation = "This check highlights the use of Show and dismiss method of DialogFragment " +
                    "Please use safechecks",
            category = Category.CORRECTNESS,
            priority = 6,
            severity = Severity.WARNING,
            implementation = Implementation(DialogShowDetector::class.java,
                    EnumSet.of(Scope.JAVA_FILE, Scope.TEST_SOURCES), Scope.JAVA_FILE_SCOPE),
            androidSpecific = true)

    }

}
