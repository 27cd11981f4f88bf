#!/usr/bin/env bash
# Starts the app as its users do, with Robolectric as the device and the stand-ins of stubs/ (see
# stubs/AppRun.kt). -D options given first go to Maven (e.g. -Dsignin.email= for a failed sign-in);
# the steps that follow are played in order, see the README's Run section for them.
# Example: ./run.sh "tap:Sign in with Google" "type:Name=Lena" "tap:Start learning"
set -euo pipefail
cd "$(dirname "$0")"
options=()
while [ $# -gt 0 ] && [[ $1 == -D* ]]; do options+=("$1"); shift; done
steps=$(printf '%s\n' "$@")
mvn -B -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false -Drun.steps="$steps" \
  -Dsurefire.useFile=false -DtrimStackTrace=true "${options[@]}"
