application {
    title = "TimeStamper"
    // Only the TimeStamperMain group listed here is created when the application launches; the
    // dialog groups declared below are not started by this setting.
    startupGroups = ["TimeStamperMain"]

    // Should Griffon exit when no Griffon created frames are showing?
    autoShutdown = true
}

mvcGroups {
    // MVC Group for "LogDialog"
    'LogDialog' {
        // Each member is given as a fully qualified class name in a plain string, so a misspelled
        // name is not caught when compiling.
        model = 'com.zensavio.timestamper.LogDialogModel'
        controller = 'com.zensavio.timestamper.LogDialogController'
        view = 'com.zensavio.timestamper.LogDialogView'
    }

    // MVC Group for "TimeStamperMain"
    'TimeStamperMain' {
        model =
            'com.zensavio.timestamper.TimeStamperMainModel'
        view =
            'com.zensavio.timestamper.TimeStamperMainView'
        controller =
            'com.zensavio.timestamper.TimeStamperMainController'
    }

    'PunchcardDialog' {
        // Like LogDialog and NotesDialog, this group is absent from startupGroups.
        model = 'com.zensavio.timestamper.PunchcardDialogModel'
        view = 'com.zensavio.timestamper.PunchcardDialogView'
        controller = 'com.zensavio.timestamper.PunchcardDialogController'
    }

    // MVC Group for "NotesDialog"
    'NotesDialog' {
        model = 'com.zensavio.timestamper.NotesDialogModel'
        view = 'com.zensavio.timestamper.NotesDialogView'
        controller = 'com.zensavio.timestamper.NotesDialogController'
    }

}
