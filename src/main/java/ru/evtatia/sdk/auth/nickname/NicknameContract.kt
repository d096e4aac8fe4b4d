package ru.evtatia.sdk.auth.nickname

// The nickname screen's contract: its states, what the screen and the server send to the
// feature logic, and the results the screen acts on.

/** What the nickname screen shows: [Content] while the name is edited, [Progress] while it is sent. */
internal sealed class NicknameState

/** The screen's inputs and the answers of the set-nickname call. */
internal sealed class NicknameInput

/** One-off results: [ShowError] or [Finish] with the changed account. */
internal sealed class NicknameResult
