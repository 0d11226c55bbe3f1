// Stand-in for Litho Sections' LoadingEvent (~2018 API): the event type of a section's loading handler.
package com.facebook.litho.sections;

import com.facebook.litho.annotations.Event;

@Event
public class LoadingEvent {
}
