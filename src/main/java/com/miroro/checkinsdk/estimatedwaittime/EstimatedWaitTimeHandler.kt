/*
 * Callback that receives an estimated wait time or an error.
 */
package com.miroro.checkinsdk.estimatedwaittime

import com.miroro.checkinsdk.commom.BaseHandler
import com.miroro.checkinsdk.model.EstimatedWaitTime

interface EstimatedWaitTimeHandler : BaseHandler<EstimatedWaitTime>
