package com.pelrator.pellerex;

class SaveOnCrashHandler implements Thread.UncaughtExceptionHandler { 
	
	final NewJournalEntryActivity activity;
	// The default handler this one replaced; it still gets every exception, and the entry screen
	// puts it back when it is destroyed.
	final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	SaveOnCrashHandler(NewJournalEntryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// crash=true forces an insert of the current text and skips all UI work.
		try {
			activity.saveEntry(false, true);
		} finally {
			if (previous != null) {
				previous.uncaughtException(thread, ex);
			}
		}
	}

}
