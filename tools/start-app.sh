#!/bin/bash
# The start command: starts the hosts (stubs/hosts/start-hosts.sh), builds the app, then runs it under
# Robolectric from its launcher (src/test/java/net/obvolio/familytracker/StartScreen.kt) and prints what the
# screen shows. START_SECONDS sets how long the app runs before the screen is read (default 15).
set -euo pipefail
cd "$(dirname "$0")/.."
# The app runs on the second JDK, Temurin's (Places 6 needs Java 21 or newer); compiling stays on Java 17.
jvm=$(ls -d /usr/lib/jvm/temurin-*/bin/java | sort -V | tail -n 1)
flags=$(stubs/hosts/start-hosts.sh)
trap 'stubs/hosts/start-hosts.sh stop' EXIT
mvn -B -q install -DskipTests
mvn -B -q -pl app surefire:test -Dtest=StartScreen -Dsurefire.failIfNoSpecifiedTests=false -Djvm="$jvm" \
    -Dhosts.flags="$flags -Dstart.seconds=${START_SECONDS:-15}"
